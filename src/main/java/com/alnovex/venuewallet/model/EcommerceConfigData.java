/*
 * Gson-mapped wallet configuration. ConfigDict holds the appearances, app-specific calls, feature
 * Settings, home sections, the per-kind Sections, a SponsorBar, the terms, an Event block and tip
 * percentages. Every nested type implements Serializable so the whole tree can be serialized. No
 * field has a setter, so values come only from Gson or other reflection, and a JSON key that is
 * absent leaves null, false or 0. Getters return the stored lists and arrays themselves, so edits
 * made through them change the shared config.
 */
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

    /** The config's body. */
    public static class ConfigDict implements Serializable {
        /**
         * Pins the JSON key to "appearance", so renaming the field would not change which key
         * fills it; the other fields rely on their own names matching the keys.
         */
        @SerializedName("appearance")
        private ArrayList<EcommerceWalletAppearance> appearance;
        private ArrayList<AppSpecificAPI> appSpecificAPI;
        private Settings settings;
        private ArrayList<EcommerceConfigSections> sections;
        /**
         * benefits, svCards, creditCards and payWithCash all use the Section type and are told
         * apart only by the field that holds them.
         */
        private Section benefits;
        private Section svCards;
        private Section creditCards;
        private Section payWithCash;
        private SponsorBar sponsorBar;
        private String termsOfService;
        /**
         * Declared as Object, so Gson fills it with its generic maps, lists, strings, numbers or
         * booleans rather than a typed model, and callers must inspect and cast the value.
         */
        private Object walletV2Config;
        private Event event;
        /**
         * Tip percentages arrive as strings and must be parsed before use.
         */
        private String[] tipsPercentage;

        /**
         * The appearances, as a list of the caller's name for them (EcommerceConfigAppearance or
         * EcommerceWalletAppearance): each element is an EcommerceWalletAppearance, so it is both.
         */
        @SuppressWarnings("unchecked")
        public <T extends EcommerceConfigAppearance> ArrayList<T> getAppearance() {
            // The cast is unchecked and erased, so nothing is tested here; if an element is not of
            // the caller's chosen T, the ClassCastException appears only where that element is
            // used.
            return (ArrayList<T>) appearance;
        }

        public ArrayList<AppSpecificAPI> getAppSpecificAPI() {
            return appSpecificAPI;
        }

        public Settings getSettings() {
            return settings;
        }

        public ArrayList<EcommerceConfigSections> getSections() {
            return sections;
        }

        public Section getBenefits() {
            return benefits;
        }

        public Section getSvCards() {
            return svCards;
        }

        public Section getCreditCards() {
            return creditCards;
        }

        public Section getPayWithCash() {
            return payWithCash;
        }

        public SponsorBar getSponsorBar() {
            return sponsorBar;
        }

        public String getTermsOfService() {
            return termsOfService;
        }

        public Object getWalletV2Config() {
            return walletV2Config;
        }

        public Event getEvent() {
            return event;
        }

        public String[] getTipsPercentage() {
            return tipsPercentage;
        }
    }

    /** Which parts of the wallet are on. */
    public static class Settings implements Serializable {
        /**
         * Every flag is a primitive boolean, so any flag missing from the JSON reads as off.
         */
        private boolean tips;
        private boolean posSupport;
        private boolean posSupportAlt;
        private boolean editCard;
        private boolean qrCodeTimer;
        private boolean qrCodeMask;
        /**
         * A missing key leaves 0, so if qrCodeTimer is true but no time is sent, the timer time
         * reads as 0.
         */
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

        public boolean isPosSupport() {
            return posSupport;
        }

        public boolean isPosSupportAlt() {
            return posSupportAlt;
        }

        public boolean isEditCard() {
            return editCard;
        }

        public boolean isQrCodeTimer() {
            return qrCodeTimer;
        }

        public boolean isQrCodeMask() {
            return qrCodeMask;
        }

        public int getQrCodeTimerTime() {
            return qrCodeTimerTime;
        }

        public boolean isGooglePay() {
            return googlePay;
        }

        public boolean isBenefits() {
            return benefits;
        }

        public boolean isCoupons() {
            return coupons;
        }

        public boolean isDirectPayments() {
            return directPayments;
        }

        public boolean isPayWithCash() {
            return payWithCash;
        }

        public boolean isReviewOrderFlow() {
            return reviewOrderFlow;
        }

        public boolean isSplitPayments() {
            return splitPayments;
        }

        public boolean isSponsorBar() {
            return sponsorBar;
        }

        public boolean isSvCards() {
            return svCards;
        }
    }

    /** Where a kind of card sits in the home list, and its card kinds. */
    public static class Section implements Serializable {
        /**
         * Both ints default to 0 when missing, so two sections that both lack an ordinal would
         * tie.
         */
        private int sectionId;
        private int ordinal;
        /**
         * Card kinds are kept in the order received; the list is null when missing.
         */
        private ArrayList<EcommerceConfigCardItems> items;

        public int getSectionId() {
            return sectionId;
        }

        public int getOrdinal() {
            return ordinal;
        }

        public ArrayList<EcommerceConfigCardItems> getItems() {
            return items;
        }
    }

    public static class SponsorBar implements Serializable {
        /**
         * Ads keep the order of the JSON array.
         */
        private ArrayList<SponsorAd> ads;

        public ArrayList<SponsorAd> getAds() {
            return ads;
        }
    }

    public static class SponsorAd implements Serializable {
        private String title;
        private String titleColor;
        private String description;
        private String backgroundColor;
        /**
         * The background and thumbnail images are plain strings next to backgroundColor; nothing
         * here chooses between the colour and an image.
         */
        private String backgroundImage;
        private String thumbnailImage;

        public String getTitleColor() {
            return titleColor;
        }

        public String getDescription() {
            return description;
        }

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public String getBackgroundImage() {
            return backgroundImage;
        }

        public String getThumbnailImage() {
            return thumbnailImage;
        }
    }

    /** Event settings: hours before an event's start that it can still take a transfer. */
    public static class Event implements Serializable {
        /**
         * A whole number only; a missing key leaves 0.
         */
        private int eventStartOffsetTime;

        public int getEventStartOffsetTime() {
            return eventStartOffsetTime;
        }
    }
}
