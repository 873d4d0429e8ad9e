/*
 * Serializable bundle of order and user details passed into the wallet, holding the OrderingVendor
 * by reference. Some fields have setters; the others only have getters here, so they can only get
 * values through deserialization or reflection.
 */
package com.alnovex.venuewallet.model;

import com.alnovex.venuewallet.mobileordering.model.OrderingVendor;

import java.io.Serializable;

/**
 * What the host app hands the wallet about the order and the user (event, point of sale, location, vendor, recipient).
 */
public class AppCustomData implements Serializable {

    private String eventID;
    private String posID;
    /**
     * Spelled locatioId here and in its accessors; Java serialization and any name-based mapper
     * read the field by this exact name, so renaming it changes which data fills it.
     */
    private String locatioId;
    private String provider;
    private String phoneNumber;
    private String emailAddress;
    private String firstName;
    private String lastName;
    private String note;
    private String svProductID;
    /**
     * A primitive, so it is false when never set.
     */
    private boolean buyForOthers;
    private String userExternalId;
    private String externalTierId;
    /**
     * The discount is kept as text; its format is not interpreted here.
     */
    private String discount;
    /**
     * OrderingVendor must stay Serializable, because serializing this object also serializes the
     * vendor it holds.
     */
    private OrderingVendor orderingVendor;
    /**
     * Set after creation through its setter and stored as one string; no structure is checked
     * here.
     */
    private String selectedSectionDetail;

    public String getEventID() {
        return eventID;
    }

    public void setEventID(String eventID) {
        this.eventID = eventID;
    }

    public String getPosID() {
        return posID;
    }

    public void setPosID(String posID) {
        this.posID = posID;
    }

    public String getLocatioId() {
        return locatioId;
    }

    public void setLocatioId(String locatioId) {
        this.locatioId = locatioId;
    }

    public String getProvider() {
        return provider;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getNote() {
        return note;
    }

    public String getSvProductID() {
        return svProductID;
    }

    public boolean isBuyForOthers() {
        return buyForOthers;
    }

    public String getUserExternalId() {
        return userExternalId;
    }

    public String getExternalTierId() {
        return externalTierId;
    }

    public String getDiscount() {
        return discount;
    }

    public OrderingVendor getOrderingVendor() {
        return orderingVendor;
    }

    public void setOrderingVendor(OrderingVendor orderingVendor) {
        this.orderingVendor = orderingVendor;
    }

    public String getSelectedSectionDetail() {
        return selectedSectionDetail;
    }

    public void setSelectedSectionDetail(String selectedSectionDetail) {
        this.selectedSectionDetail = selectedSectionDetail;
    }
}
