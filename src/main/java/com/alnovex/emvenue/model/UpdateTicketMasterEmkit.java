package com.alnovex.emvenue.model;

/** EventBus event: the Ticketmaster account to store on the SDK user (empty when signed out). */
public class UpdateTicketMasterEmkit {
    private TMMemberInfo tmMemberInfo;

    public TMMemberInfo getTmMemberInfo() { return tmMemberInfo; }
    public void setTmMemberInfo(TMMemberInfo tmMemberInfo) { this.tmMemberInfo = tmMemberInfo; }
}
