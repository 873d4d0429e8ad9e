package com.alnovex.emvenue.model;

/** EventBus event to the app: a Ticketmaster (ARCHTICS) member signed in. */
public class TMMemberDetails {
    private TMMemberInfo tmMemberInfo;

    public TMMemberInfo getTmMemberInfo() { return tmMemberInfo; }
    public void setTmMemberInfo(TMMemberInfo tmMemberInfo) { this.tmMemberInfo = tmMemberInfo; }
}
