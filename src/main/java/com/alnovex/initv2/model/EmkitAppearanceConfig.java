/*
 * A plain value holder with no logic of its own: each setter stores its argument as given and each
 * getter returns the field unchanged. Fields never set read back as null, or as false for the
 * promo flag, since nothing here supplies defaults.
 */
package com.alnovex.initv2.model;

/**
 * The app's colours and wallet promo settings, saved by EmkitInitMaster for the SDK's screens.
 */
public class EmkitAppearanceConfig {

    /**
     * Colours are kept as the strings they arrive as; nothing here parses or checks their format,
     * so a bad value only shows up where it is used.
     */
    private String primaryColor;
    private String primaryTextColor;
    private String secondaryColor;
    private String secondaryTextColor;
    private String backButtonImage;
    private boolean displayCCPromoText;
    private String promoCardType;
    /**
     * A string rather than a number, so any arithmetic or formatting of the discount falls to the
     * code that reads it.
     */
    private String promoCardDiscountPercentage;
    private String walletConfigDescription;
    private String tournamentID;

    public void setTournamentID(String tournamentID) {
        this.tournamentID = tournamentID;
    }

    public String getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(String primaryColor) {
        this.primaryColor = primaryColor;
    }

    public String getPrimaryTextColor() {
        return primaryTextColor;
    }

    public void setPrimaryTextColor(String primaryTextColor) {
        this.primaryTextColor = primaryTextColor;
    }

    public void setSecondaryColor(String secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    public String getSecondaryTextColor() {
        return secondaryTextColor;
    }

    public void setSecondaryTextColor(String secondaryTextColor) {
        this.secondaryTextColor = secondaryTextColor;
    }

    public String getBackButtonImage() {
        return backButtonImage;
    }

    public void setDisplayCCPromoText(boolean displayCCPromoText) {
        this.displayCCPromoText = displayCCPromoText;
    }

    public String getPromoCardType() {
        return promoCardType;
    }

    public void setPromoCardType(String promoCardType) {
        this.promoCardType = promoCardType;
    }

    public String getPromoCardDiscountPercentage() {
        return promoCardDiscountPercentage;
    }

    public void setPromoCardDiscountPercentage(String promoCardDiscountPercentage) {
        this.promoCardDiscountPercentage = promoCardDiscountPercentage;
    }

    public void setWalletConfigDescription(String walletConfigDescription) {
        this.walletConfigDescription = walletConfigDescription;
    }
}
