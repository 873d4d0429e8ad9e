/*
 * Holds one player's balances as a small tree: the player id, then Balances with a comp Balance
 * and a value Balance, each giving an amount and an expiry as Strings. There are no setters, so
 * fields read as null unless filled from outside.
 */
package com.alnovex.venuewallet.model;

import java.io.Serializable;

public class EcommerceSvCardPlayerBalance implements Serializable {

    private String playerId;
    private Balances balances;

    public String getPlayerId() {
        return playerId;
    }

    public Balances getBalances() {
        return balances;
    }

    public static class Balances implements Serializable {
        private Balance comp;
        private Balance value;

        public Balance getComp() {
            return comp;
        }

        public Balance getValue() {
            return value;
        }
    }

    public static class Balance implements Serializable {
        private String balanceValue;
        private String epirationDt;

        public String getBalanceValue() {
            return balanceValue;
        }

        public String getEpirationDt() {
            return epirationDt;
        }
    }
}
