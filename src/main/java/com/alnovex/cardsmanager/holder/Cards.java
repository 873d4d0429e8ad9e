package com.alnovex.cardsmanager.holder;

import java.util.ArrayList;

/**
 * The user's card list as the Cards server answers it.
 */
public class Cards {
    private ArrayList<CardResponse> cards = new ArrayList<>();

    public ArrayList<CardResponse> getCards() {
        return cards;
    }
}
