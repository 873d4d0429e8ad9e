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
    private String expDate;
    private String startDate;
    private String startTime;
    private String endTime;
    private int discountType;
    private double flatDiscountAmount;
    private String percentDiscountAmount;
    private int[] discountCodes;
    private ArrayList<Integer> ccOperator;
    private boolean shareable;
    private boolean nonEventDatesOnly;
    private OfferingCard offeringCard;
    private UserConditions userConditions;
    private ArrayList<Coupon> coupons;
    private ArrayList<BenefitEvent> events;
    private ArrayList<EcommerceSharesIn> sharesIn;
    private ArrayList<EcommerceSharesIn> sharesOut;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getDiscountType() {
        return discountType;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public double getFlatDiscountAmount() {
        return flatDiscountAmount;
    }

    public void setFlatDiscountAmount(double flatDiscountAmount) {
        this.flatDiscountAmount = flatDiscountAmount;
    }

    public String getPercentDiscountAmount() {
        return percentDiscountAmount;
    }

    public void setPercentDiscountAmount(String percentDiscountAmount) {
        this.percentDiscountAmount = percentDiscountAmount;
    }

    public int[] getDiscountCodes() {
        return discountCodes;
    }

    public void setDiscountCodes(int[] discountCodes) {
        this.discountCodes = discountCodes;
    }

    public ArrayList<Integer> getCcOperator() {
        return ccOperator;
    }

    public void setCcOperator(ArrayList<Integer> ccOperator) {
        this.ccOperator = ccOperator;
    }

    public boolean isShareable() {
        return shareable;
    }

    public void setShareable(boolean shareable) {
        this.shareable = shareable;
    }

    public boolean isNonEventDatesOnly() {
        return nonEventDatesOnly;
    }

    public void setNonEventDatesOnly(boolean nonEventDatesOnly) {
        this.nonEventDatesOnly = nonEventDatesOnly;
    }

    public OfferingCard getOfferingCard() {
        return offeringCard;
    }

    public void setOfferingCard(OfferingCard offeringCard) {
        this.offeringCard = offeringCard;
    }

    public UserConditions getUserConditions() {
        return userConditions;
    }

    public void setUserConditions(UserConditions userConditions) {
        this.userConditions = userConditions;
    }

    public ArrayList<Coupon> getCoupons() {
        return coupons;
    }

    public void setCoupons(ArrayList<Coupon> coupons) {
        this.coupons = coupons;
    }

    public ArrayList<BenefitEvent> getEvents() {
        return events;
    }

    public void setEvents(ArrayList<BenefitEvent> events) {
        this.events = events;
    }

    public ArrayList<EcommerceSharesIn> getSharesIn() {
        return sharesIn;
    }

    public void setSharesIn(ArrayList<EcommerceSharesIn> sharesIn) {
        this.sharesIn = sharesIn;
    }

    public ArrayList<EcommerceSharesIn> getSharesOut() {
        return sharesOut;
    }

    public void setSharesOut(ArrayList<EcommerceSharesIn> sharesOut) {
        this.sharesOut = sharesOut;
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

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public Image getImage() {
            return image;
        }

        public void setImage(Image image) {
            this.image = image;
        }

        public Category getCategory() {
            return category;
        }

        public void setCategory(Category category) {
            this.category = category;
        }
    }

    public static class Image implements Serializable {
        private String normal;
        private String small;

        public String getNormal() {
            return normal;
        }

        public void setNormal(String normal) {
            this.normal = normal;
        }

        public String getSmall() {
            return small;
        }

        public void setSmall(String small) {
            this.small = small;
        }
    }

    public static class Category implements Serializable {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public static class UserConditions implements Serializable {
        private boolean userAccessConditionFulfilled;

        public boolean isUserAccessConditionFulfilled() {
            return userAccessConditionFulfilled;
        }

        public void setUserAccessConditionFulfilled(boolean userAccessConditionFulfilled) {
            this.userAccessConditionFulfilled = userAccessConditionFulfilled;
        }
    }

    /** A ticket coupon (seat) of a benefit. */
    public static class Coupon implements Serializable {
        private int id;
        private String balance;
        private String section;
        private String row;
        private String seat;
        private String token;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public String getSection() {
            return section;
        }

        public void setSection(String section) {
            this.section = section;
        }

        public String getRow() {
            return row;
        }

        public void setRow(String row) {
            this.row = row;
        }

        public String getSeat() {
            return seat;
        }

        public void setSeat(String seat) {
            this.seat = seat;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }

    public static class BenefitEvent implements Serializable {
        private String externalId;
        private String startDate;
        private String endDate;

        public String getExternalId() {
            return externalId;
        }

        public void setExternalId(String externalId) {
            this.externalId = externalId;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }
    }
}
