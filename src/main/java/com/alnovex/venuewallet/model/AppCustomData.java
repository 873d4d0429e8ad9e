package com.alnovex.venuewallet.model;

import com.alnovex.venuewallet.mobileordering.model.OrderingVendor;

import java.io.Serializable;

/**
 * What the host app hands the wallet about the order and the user (event, point of sale, location, vendor, recipient).
 */
public class AppCustomData implements Serializable {

    private String eventID;
    private String posID;
    private String locatioId;
    private String provider;
    private String phoneNumber;
    private String emailAddress;
    private String firstName;
    private String lastName;
    private String note;
    private String svProductID;
    private boolean buyForOthers;
    private String userExternalId;
    private String externalTierId;
    private String discount;
    private OrderingVendor orderingVendor;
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

    public void setProvider(String provider) {
        this.provider = provider;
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

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getSvProductID() {
        return svProductID;
    }

    public void setSvProductID(String svProductID) {
        this.svProductID = svProductID;
    }

    public boolean isBuyForOthers() {
        return buyForOthers;
    }

    public void setBuyForOthers(boolean buyForOthers) {
        this.buyForOthers = buyForOthers;
    }

    public String getUserExternalId() {
        return userExternalId;
    }

    public void setUserExternalId(String userExternalId) {
        this.userExternalId = userExternalId;
    }

    public String getExternalTierId() {
        return externalTierId;
    }

    public void setExternalTierId(String externalTierId) {
        this.externalTierId = externalTierId;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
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
