/*
 * Read-only, Serializable model of one user benefit: discount, validity dates and flags at the top
 * level, plus nested card, condition, coupon, event and share data. The nested classes implement
 * Serializable so the whole object graph can be serialized; any nested object that did not would
 * make serialization throw. No field has a setter, so values arrive only through deserialization
 * or reflection, and the getters return the stored arrays and lists themselves.
 */
package com.alnovex.venuewallet.model;

import java.util.ArrayList;
import java.io.Serializable;

/**
 * A benefit (offering) of the user: its card, discount, dates, coupons, events and shares.
 */
public class BenefitCardData implements Serializable {

    private int id;
    private String name;
    private String balance;
    /**
     * Dates and times are raw strings; nothing here parses them, checks their format or checks
     * that a start comes before an end.
     */
    private String expDate;
    private String startDate;
    private String startTime;
    private String endTime;
    /**
     * An int code whose meaning is interpreted outside this class.
     */
    private int discountType;
    /**
     * The flat discount is a double while the percent discount below is text, so the two need
     * different handling.
     */
    private double flatDiscountAmount;
    private String percentDiscountAmount;
    private int[] discountCodes;
    /**
     * Boxed Integers, so entries can be null, and == between two entries compares references
     * rather than values outside the small cached range.
     */
    private ArrayList<Integer> ccOperator;
    private boolean shareable;
    /**
     * Primitive booleans default to false when never set, so a missing value reads as not
     * shareable and not restricted.
     */
    private boolean nonEventDatesOnly;
    private OfferingCard offeringCard;
    private UserConditions userConditions;
    private ArrayList<Coupon> coupons;
    private ArrayList<BenefitEvent> events;
    /**
     * sharesIn and sharesOut use the same element type; only the field that holds a list tells
     * incoming shares from outgoing ones.
     */
    private ArrayList<EcommerceSharesIn> sharesIn;
    private ArrayList<EcommerceSharesIn> sharesOut;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBalance() {
        return balance;
    }

    public String getExpDate() {
        return expDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getDiscountType() {
        return discountType;
    }

    public double getFlatDiscountAmount() {
        return flatDiscountAmount;
    }

    public String getPercentDiscountAmount() {
        return percentDiscountAmount;
    }

    public int[] getDiscountCodes() {
        // Returns the stored array, not a copy, so writing to it changes this benefit.
        return discountCodes;
    }

    public ArrayList<Integer> getCcOperator() {
        return ccOperator;
    }

    public boolean isShareable() {
        return shareable;
    }

    public boolean isNonEventDatesOnly() {
        return nonEventDatesOnly;
    }

    public OfferingCard getOfferingCard() {
        return offeringCard;
    }

    public UserConditions getUserConditions() {
        return userConditions;
    }

    public ArrayList<Coupon> getCoupons() {
        return coupons;
    }

    public ArrayList<BenefitEvent> getEvents() {
        return events;
    }

    public ArrayList<EcommerceSharesIn> getSharesIn() {
        return sharesIn;
    }

    public ArrayList<EcommerceSharesIn> getSharesOut() {
        return sharesOut;
    }

    public static class OfferingCard implements Serializable {
        private int id;
        private String name;
        private String description;
        private Image image;
        private Category category;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public Image getImage() {
            return image;
        }

        public Category getCategory() {
            return category;
        }
    }

    public static class Image implements Serializable {
        private String normal;
        /**
         * Two image variants, each a string, and each null when absent.
         */
        private String small;

        public String getNormal() {
            return normal;
        }

        public String getSmall() {
            return small;
        }
    }

    public static class Category implements Serializable {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public static class UserConditions implements Serializable {
        /**
         * False when never set, which reads the same as the condition not being met.
         */
        private boolean userAccessConditionFulfilled;

        public boolean isUserAccessConditionFulfilled() {
            return userAccessConditionFulfilled;
        }
    }

    /** A ticket coupon (seat) of a benefit. */
    public static class Coupon implements Serializable {
        private int id;
        /**
         * Each coupon keeps its own balance text alongside the benefit's balance.
         */
        private String balance;
        private String section;
        private String row;
        private String seat;
        private String token;

        public int getId() {
            return id;
        }

        public String getBalance() {
            return balance;
        }

        public String getSection() {
            return section;
        }

        public String getRow() {
            return row;
        }

        public String getSeat() {
            return seat;
        }

        public String getToken() {
            return token;
        }
    }

    public static class BenefitEvent implements Serializable {
        /**
         * Event dates are strings, like the benefit's own, and are not parsed here.
         */
        private String externalId;
        private String startDate;
        private String endDate;

        public String getExternalId() {
            return externalId;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getEndDate() {
            return endDate;
        }
    }
}
