package com.alnovex.emvenue.mobileordering.model;

/** EventBus event: open this ordering deep link (from the seat scanner or the sign-in chooser). */
public class OrderingDeepLink {
    private String deeplinkUrl;

    public String getDeeplinkUrl() { return deeplinkUrl; }
    public void setDeeplinkUrl(String deeplinkUrl) { this.deeplinkUrl = deeplinkUrl; }
}
