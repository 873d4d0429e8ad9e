/*
 * Wraps the list of per-player SV card balances; there is no setter, so the list stays null unless
 * it is filled from outside.
 */
package com.alnovex.venuewallet.model;

import java.util.ArrayList;
import java.io.Serializable;

/**
 * SV card balances of the user's players.
 */
public class EcommerceSvCardData implements Serializable {

    private ArrayList<EcommerceSvCardPlayerBalance> playerBalances;

    public ArrayList<EcommerceSvCardPlayerBalance> getPlayerBalances() {
        return playerBalances;
    }
}
