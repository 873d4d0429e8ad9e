/*
 * Holds one card's display data as a mutable bean: names, description, image, balance, dates,
 * category, discount type, validation text and token, each stored as given by its setter. Most
 * values are Strings, so balances and dates need parsing before arithmetic or comparison, and an
 * unset String reads as null.
 */
package com.alnovex.venuewallet.model;

import java.io.Serializable;

/**
 * A benefit, coupon or offering shown as a card.
 */
public class EcommerceWalletCardsData implements Serializable {

    private String id;
    private String cardName;
    private String cardOfferName;
    private String cardDescription;
    private String cardImage;
    /**
     * A String such as "25.00"; Double.parseDouble turns it into 25.0, and throws on null or on
     * text that is not a number.
     */
    private String balance;
    private String expDate;
    private String startDate;
    /**
     * A primitive int, so a card never given a category reads as 0, which cannot be told apart
     * from a real category 0.
     */
    private int categoryId;
    private String discountType;
    private String benefitValidation;
    /**
     * Stored and returned unchanged; nothing here checks it or makes it expire.
     */
    private String token;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardOfferName() {
        return cardOfferName;
    }

    public void setCardOfferName(String cardOfferName) {
        this.cardOfferName = cardOfferName;
    }

    public String getCardDescription() {
        return cardDescription;
    }

    public void setCardDescription(String cardDescription) {
        this.cardDescription = cardDescription;
    }

    public String getCardImage() {
        return cardImage;
    }

    public void setCardImage(String cardImage) {
        this.cardImage = cardImage;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getExpDate() {
        return expDate;
    }

    public void setExpDate(String expDate) {
        this.expDate = expDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public String getBenefitValidation() {
        return benefitValidation;
    }

    public void setBenefitValidation(String benefitValidation) {
        this.benefitValidation = benefitValidation;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
