/*
 * A mutable holder of four strings for a signed-in Ticketmaster member. It travels inside the
 * TMMemberDetails and UpdateTicketMasterEmkit events. Each setter stores its value as given, null
 * included, with no validation, and the getters return it unchanged.
 */
package com.alnovex.emvenue.model;

/** The Ticketmaster member that signed in: account number, e-mail, account type and team. */
public class TMMemberInfo {
    private String tmAccountNumber;
    private String tmMemberEmail;
    private String tmAccountType;
    private String teamID;

    public String getTmAccountNumber() { return tmAccountNumber; }
    public void setTmAccountNumber(String tmAccountNumber) { this.tmAccountNumber = tmAccountNumber; }
    public String getTmMemberEmail() { return tmMemberEmail; }
    public void setTmMemberEmail(String tmMemberEmail) { this.tmMemberEmail = tmMemberEmail; }
    public String getTmAccountType() { return tmAccountType; }
    public void setTmAccountType(String tmAccountType) { this.tmAccountType = tmAccountType; }
    public String getTeamID() { return teamID; }
    public void setTeamID(String teamID) { this.teamID = teamID; }
}
