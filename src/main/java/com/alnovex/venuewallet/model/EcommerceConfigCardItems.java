package com.alnovex.venuewallet.model;

import java.io.Serializable;

/**
 * A card kind of the config (credit cards, pay with cash): its operator, name and image.
 */
public class EcommerceConfigCardItems implements Serializable {

    private String operator;
    private String cardName;
    private String cardImage;

    public String getOperator() {
        return operator;
    }

    public String getCardName() {
        return cardName;
    }

    public String getCardImage() {
        return cardImage;
    }
}
