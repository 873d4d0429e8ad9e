package com.alnovex.emvenue.tickets.thirdparty.paciolan.holder;

/** The signed-in Paciolan patron, saved as JSON in emkit_info/patronInfo. */
public class EmkitPaciolanInfo {
    private String patronId;
    private String patronEmail;

    public String getPatronId() { return patronId; }
    public void setPatronId(String patronId) { this.patronId = patronId; }
    public void setPatronEmail(String patronEmail) { this.patronEmail = patronEmail; }
}
