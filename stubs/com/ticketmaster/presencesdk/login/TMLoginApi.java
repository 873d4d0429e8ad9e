/* Stand-in for Ticketmaster's Presence SDK (not served by any registry): see PresenceSDK. */
package com.ticketmaster.presencesdk.login;

public class TMLoginApi {
    /** The account systems: HOST (Ticketmaster accounts) and ARCHTICS (team accounts). */
    public enum BackendName { HOST, ARCHTICS }

    /** How the member signed in; the stand-in knows only the e-mail and password form. */
    public enum LoginMethod { EMAIL_PASSWORD }
}
