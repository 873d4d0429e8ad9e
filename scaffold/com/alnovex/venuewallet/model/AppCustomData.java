// SCAFFOLD: temporary copy of the wallet's model (branch wallet), only what emvenue calls.
package com.alnovex.venuewallet.model;

public class AppCustomData {
    private String eventID;
    private String selectedSectionDetail;

    public void setEventID(String eventID) { this.eventID = eventID; }
    public String getSelectedSectionDetail() { return selectedSectionDetail; }
    public void setSelectedSectionDetail(String s) { selectedSectionDetail = s; }
}
