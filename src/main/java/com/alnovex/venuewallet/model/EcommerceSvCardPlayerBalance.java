package com.alnovex.venuewallet.model;

import java.io.Serializable;

public class EcommerceSvCardPlayerBalance implements Serializable {

    private String playerId;
    private Balances balances;

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public Balances getBalances() {
        return balances;
    }

    public void setBalances(Balances balances) {
        this.balances = balances;
    }

    public static class Balances implements Serializable {
        private Balance comp;
        private Balance value;

        public Balance getComp() {
            return comp;
        }

        public void setComp(Balance comp) {
            this.comp = comp;
        }

        public Balance getValue() {
            return value;
        }

        public void setValue(Balance value) {
            this.value = value;
        }
    }

    public static class Balance implements Serializable {
        private String balanceValue;
        private String epirationDt;

        public String getBalanceValue() {
            return balanceValue;
        }

        public void setBalanceValue(String balanceValue) {
            this.balanceValue = balanceValue;
        }

        public String getEpirationDt() {
            return epirationDt;
        }

        public void setEpirationDt(String epirationDt) {
            this.epirationDt = epirationDt;
        }
    }
}
