package com.alnovex.venuewallet.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.io.Serializable;

/**
 * The wallet's configuration from the wallet server (GET config). VenueWalletConfigResponse is the same config under its other name.
 */
public class EcommerceConfigData implements Serializable {

    private ConfigDict configDict;

    public ConfigDict getConfigDict() {
        return configDict;
    }

    public void setConfigDict(ConfigDict configDict) {
        this.configDict = configDict;
    }

    /** The config's body. */
    public static class ConfigDict implements Serializable {
        @SerializedName("appearance")
        private ArrayList<EcommerceWalletAppearance> appearance;
        private ArrayList<AppSpecificAPI> appSpecificAPI;
        private Settings settings;
        private ArrayList<EcommerceConfigSections> sections;
        private Section benefits;
        private Section svCards;
        private Section creditCards;
        private Section payWithCash;
        private SponsorBar sponsorBar;
        private String termsOfService;
        private Object walletV2Config;
        private Event event;
        private String[] tipsPercentage;

        /**
         * The appearances, as a list of the caller's name for them (EcommerceConfigAppearance or
         * EcommerceWalletAppearance): each element is an EcommerceWalletAppearance, so it is both.
         */
        @SuppressWarnings("unchecked")
        public <T extends EcommerceConfigAppearance> ArrayList<T> getAppearance() {
            return (ArrayList<T>) appearance;
        }

        public void setAppearance(ArrayList<EcommerceWalletAppearance> appearance) {
            this.appearance = appearance;
        }

        public ArrayList<AppSpecificAPI> getAppSpecificAPI() {
            return appSpecificAPI;
        }

        public void setAppSpecificAPI(ArrayList<AppSpecificAPI> appSpecificAPI) {
            this.appSpecificAPI = appSpecificAPI;
        }

        public Settings getSettings() {
            return settings;
        }

        public void setSettings(Settings settings) {
            this.settings = settings;
        }

        public ArrayList<EcommerceConfigSections> getSections() {
            return sections;
        }

        public void setSections(ArrayList<EcommerceConfigSections> sections) {
            this.sections = sections;
        }

        public Section getBenefits() {
            return benefits;
        }

        public void setBenefits(Section benefits) {
            this.benefits = benefits;
        }

        public Section getSvCards() {
            return svCards;
        }

        public void setSvCards(Section svCards) {
            this.svCards = svCards;
        }

        public Section getCreditCards() {
            return creditCards;
        }

        public void setCreditCards(Section creditCards) {
            this.creditCards = creditCards;
        }

        public Section getPayWithCash() {
            return payWithCash;
        }

        public void setPayWithCash(Section payWithCash) {
            this.payWithCash = payWithCash;
        }

        public SponsorBar getSponsorBar() {
            return sponsorBar;
        }

        public void setSponsorBar(SponsorBar sponsorBar) {
            this.sponsorBar = sponsorBar;
        }

        public String getTermsOfService() {
            return termsOfService;
        }

        public void setTermsOfService(String termsOfService) {
            this.termsOfService = termsOfService;
        }

        public Object getWalletV2Config() {
            return walletV2Config;
        }

        public void setWalletV2Config(Object walletV2Config) {
            this.walletV2Config = walletV2Config;
        }

        public Event getEvent() {
            return event;
        }

        public void setEvent(Event event) {
            this.event = event;
        }

        public String[] getTipsPercentage() {
            return tipsPercentage;
        }

        public void setTipsPercentage(String[] tipsPercentage) {
            this.tipsPercentage = tipsPercentage;
        }
    }

    /** Which parts of the wallet are on. */
    public static class Settings implements Serializable {
        private boolean tips;
        private boolean posSupport;
        private boolean posSupportAlt;
        private boolean editCard;
        private boolean qrCodeTimer;
        private boolean qrCodeMask;
        private int qrCodeTimerTime;
        private boolean googlePay;
        private boolean benefits;
        private boolean coupons;
        private boolean directPayments;
        private boolean payWithCash;
        private boolean reviewOrderFlow;
        private boolean splitPayments;
        private boolean sponsorBar;
        private boolean svCards;

        public boolean isTips() {
            return tips;
        }

        public void setTips(boolean tips) {
            this.tips = tips;
        }

        public boolean isPosSupport() {
            return posSupport;
        }

        public void setPosSupport(boolean posSupport) {
            this.posSupport = posSupport;
        }

        public boolean isPosSupportAlt() {
            return posSupportAlt;
        }

        public void setPosSupportAlt(boolean posSupportAlt) {
            this.posSupportAlt = posSupportAlt;
        }

        public boolean isEditCard() {
            return editCard;
        }

        public void setEditCard(boolean editCard) {
            this.editCard = editCard;
        }

        public boolean isQrCodeTimer() {
            return qrCodeTimer;
        }

        public void setQrCodeTimer(boolean qrCodeTimer) {
            this.qrCodeTimer = qrCodeTimer;
        }

        public boolean isQrCodeMask() {
            return qrCodeMask;
        }

        public void setQrCodeMask(boolean qrCodeMask) {
            this.qrCodeMask = qrCodeMask;
        }

        public int getQrCodeTimerTime() {
            return qrCodeTimerTime;
        }

        public void setQrCodeTimerTime(int qrCodeTimerTime) {
            this.qrCodeTimerTime = qrCodeTimerTime;
        }

        public boolean isGooglePay() {
            return googlePay;
        }

        public void setGooglePay(boolean googlePay) {
            this.googlePay = googlePay;
        }

        public boolean isBenefits() {
            return benefits;
        }

        public void setBenefits(boolean benefits) {
            this.benefits = benefits;
        }

        public boolean isCoupons() {
            return coupons;
        }

        public void setCoupons(boolean coupons) {
            this.coupons = coupons;
        }

        public boolean isDirectPayments() {
            return directPayments;
        }

        public void setDirectPayments(boolean directPayments) {
            this.directPayments = directPayments;
        }

        public boolean isPayWithCash() {
            return payWithCash;
        }

        public void setPayWithCash(boolean payWithCash) {
            this.payWithCash = payWithCash;
        }

        public boolean isReviewOrderFlow() {
            return reviewOrderFlow;
        }

        public void setReviewOrderFlow(boolean reviewOrderFlow) {
            this.reviewOrderFlow = reviewOrderFlow;
        }

        public boolean isSplitPayments() {
            return splitPayments;
        }

        public void setSplitPayments(boolean splitPayments) {
            this.splitPayments = splitPayments;
        }

        public boolean isSponsorBar() {
            return sponsorBar;
        }

        public void setSponsorBar(boolean sponsorBar) {
            this.sponsorBar = sponsorBar;
        }

        public boolean isSvCards() {
            return svCards;
        }

        public void setSvCards(boolean svCards) {
            this.svCards = svCards;
        }
    }

    /** Where a kind of card sits in the home list, and its card kinds. */
    public static class Section implements Serializable {
        private int sectionId;
        private int ordinal;
        private ArrayList<EcommerceConfigCardItems> items;

        public int getSectionId() {
            return sectionId;
        }

        public void setSectionId(int sectionId) {
            this.sectionId = sectionId;
        }

        public int getOrdinal() {
            return ordinal;
        }

        public void setOrdinal(int ordinal) {
            this.ordinal = ordinal;
        }

        public ArrayList<EcommerceConfigCardItems> getItems() {
            return items;
        }

        public void setItems(ArrayList<EcommerceConfigCardItems> items) {
            this.items = items;
        }
    }

    public static class SponsorBar implements Serializable {
        private ArrayList<SponsorAd> ads;

        public ArrayList<SponsorAd> getAds() {
            return ads;
        }

        public void setAds(ArrayList<SponsorAd> ads) {
            this.ads = ads;
        }
    }

    public static class SponsorAd implements Serializable {
        private String title;
        private String titleColor;
        private String description;
        private String backgroundColor;
        private String backgroundImage;
        private String thumbnailImage;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitleColor() {
            return titleColor;
        }

        public void setTitleColor(String titleColor) {
            this.titleColor = titleColor;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public void setBackgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public String getBackgroundImage() {
            return backgroundImage;
        }

        public void setBackgroundImage(String backgroundImage) {
            this.backgroundImage = backgroundImage;
        }

        public String getThumbnailImage() {
            return thumbnailImage;
        }

        public void setThumbnailImage(String thumbnailImage) {
            this.thumbnailImage = thumbnailImage;
        }
    }

    /** Event settings: hours before an event's start that it can still take a transfer. */
    public static class Event implements Serializable {
        private int eventStartOffsetTime;

        public int getEventStartOffsetTime() {
            return eventStartOffsetTime;
        }

        public void setEventStartOffsetTime(int eventStartOffsetTime) {
            this.eventStartOffsetTime = eventStartOffsetTime;
        }
    }
}
