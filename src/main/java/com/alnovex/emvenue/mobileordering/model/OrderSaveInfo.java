package com.alnovex.emvenue.mobileordering.model;

import com.alnovex.emvenue.pwa.tickets.model.AccessPageDetailsResponse;

import java.util.HashMap;

/** What the ordering screens keep while an order is made: the access page and the answers given. */
public class OrderSaveInfo {
    private String accessPageBrandingImageUrl;
    private String accessPageCopyText;
    private AccessPageDetailsResponse accessPageDetails;
    private final HashMap<String, String> answers = new HashMap<>();

    public String getAccessPageBrandingImageUrl() { return accessPageBrandingImageUrl; }
    public void setAccessPageBrandingImageUrl(String url) { accessPageBrandingImageUrl = url; }
    public String getAccessPageCopyText() { return accessPageCopyText; }
    public void setAccessPageCopyText(String text) { accessPageCopyText = text; }
    public AccessPageDetailsResponse getAccessPageDetails() { return accessPageDetails; }
    public void setAccessPageDetails(AccessPageDetailsResponse details) { accessPageDetails = details; }
    /** The questionnaire's answers, by question id. */
    public HashMap<String, String> getAnswers() { return answers; }
}
