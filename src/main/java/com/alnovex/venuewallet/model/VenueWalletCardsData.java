/*
 * Holds one wallet card as the server lists it and the home list shows it, covering several kinds
 * in one class: credit card fields (last4, expiry, holder names, zip), stored-value fields
 * (balances, dates, SV card type) and display fields. Gson fills it, with @SerializedName mapping
 * the keys exp_month, exp_year, first_name and last_name; the other fields use their Java names.
 * Setters let the app add its own values, such as the nested EcommerceWalletCardsData or a list of
 * offering cards under this card.
 */
package com.alnovex.venuewallet.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.io.Serializable;

/**
 * A card of the wallet (credit card, SV card, benefit or coupon) as the server lists it and the home list shows it.
 */
public class VenueWalletCardsData implements Serializable {

    private String id;
    private String name;
    private String type;
    private String operator;
    private String operatorName;
    /**
     * last4, expMonth and expYear stay Strings, so leading zeros survive: for example, a month of
     * "05" is not turned into 5.
     */
    private String last4;
    @SerializedName("exp_month")
    private String expMonth;
    @SerializedName("exp_year")
    private String expYear;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    private String zip;
    private String cardName;
    private String cardImage;
    /**
     * There are two pairs of look-alike fields, cardBalance/balance and cardExpiryDate/expiryDate.
     * Each getter returns only its own field, so a reader must pick the one the source filled.
     */
    private String cardExpiryDate;
    private String cardBalance;
    private String balance;
    private String expiryDate;
    private String startDate;
    private String shortDescription;
    private String longDescription;
    private String playerId;
    private String externalId;
    /**
     * Set only through its setter, which takes an int such as
     * EcommerceSVCardType.POINTS.getTypeCode(), which is 4; any int is accepted.
     */
    private int svCardType;
    private int resourceID;
    /**
     * Primitive ints, so a card never given a cardSegrigationType or categoryType reads as 0.
     */
    private int cardSegrigationType;
    private int categoryType;
    /**
     * Primitive booleans default to false, so a card read without these keys reads as not a credit
     * card and not split.
     */
    private boolean creditCard;
    private boolean splitFlag;
    private boolean stopShimmer;
    private boolean availableForSvProductPurchase;
    /**
     * Null when the JSON has no image object, and getImage() returns it as is, so check it before
     * reading normal or largex3.
     */
    private CardImage image;
    private EcommerceWalletCardsData ecommerceWalletCardsData;
    /**
     * A card can carry other VenueWalletCardsData as children; the list is the caller's reference
     * and is null until set.
     */
    private ArrayList<VenueWalletCardsData> offeringCardsList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public String getOperator() {
        return operator;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public String getLast4() {
        return last4;
    }

    public String getExpMonth() {
        return expMonth;
    }

    public String getExpYear() {
        return expYear;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getZip() {
        return zip;
    }

    public String getCardName() {
        return cardName;
    }

    public String getCardImage() {
        return cardImage;
    }

    public String getCardExpiryDate() {
        return cardExpiryDate;
    }

    public String getCardBalance() {
        return cardBalance;
    }

    public void setCardBalance(String cardBalance) {
        this.cardBalance = cardBalance;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public void setSvCardType(int svCardType) {
        this.svCardType = svCardType;
    }

    public int getResourceID() {
        return resourceID;
    }

    public int getCardSegrigationType() {
        return cardSegrigationType;
    }

    public void setCardSegrigationType(int cardSegrigationType) {
        this.cardSegrigationType = cardSegrigationType;
    }

    public int getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }

    public boolean isCreditCard() {
        return creditCard;
    }

    public void setCreditCard(boolean creditCard) {
        this.creditCard = creditCard;
    }

    public boolean isSplitFlag() {
        return splitFlag;
    }

    public void setSplitFlag(boolean splitFlag) {
        this.splitFlag = splitFlag;
    }

    public void setStopShimmer(boolean stopShimmer) {
        this.stopShimmer = stopShimmer;
    }

    public void setAvailableForSvProductPurchase(boolean availableForSvProductPurchase) {
        this.availableForSvProductPurchase = availableForSvProductPurchase;
    }

    public CardImage getImage() {
        return image;
    }

    public EcommerceWalletCardsData getEcommerceWalletCardsData() {
        return ecommerceWalletCardsData;
    }

    public void setEcommerceWalletCardsData(EcommerceWalletCardsData ecommerceWalletCardsData) {
        this.ecommerceWalletCardsData = ecommerceWalletCardsData;
    }

    public ArrayList<VenueWalletCardsData> getOfferingCardsList() {
        return offeringCardsList;
    }

    public void setOfferingCardsList(ArrayList<VenueWalletCardsData> offeringCardsList) {
        this.offeringCardsList = offeringCardsList;
    }

    /**
     * Image links by size, as plain Strings, each null when absent.
     */
    public static class CardImage implements Serializable {
        private String normal;
        private String small;
        private String largex3;

        public String getNormal() {
            return normal;
        }

        public String getLargex3() {
            return largex3;
        }
    }
}
