package com.alnovex.cardsmanager.holder;

import java.util.LinkedHashMap;

/**
 * One card of the user. The list gives its id, title and description; the card's details come
 * as XML (cardXML), which EmCardUtility.parseXML reads into the title, description, colours and
 * labelled fields.
 */
public class CardResponse {
    private String card_id;
    private String title;
    private String description;
    private String cardXML;
    private String backgroundColor;
    private String textColor;
    private LinkedHashMap<String, String> fields = new LinkedHashMap<>();

    public String getCard_id() {
        return card_id;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCardXML() {
        return cardXML;
    }

    public void setCardXML(String cardXML) {
        this.cardXML = cardXML;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public LinkedHashMap<String, String> getFields() {
        return fields;
    }
}
