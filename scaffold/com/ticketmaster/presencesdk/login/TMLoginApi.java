// SCAFFOLD: temporary, until the Presence SDK stand-in (branch emvenue) is in the build.
package com.ticketmaster.presencesdk.login;

public class TMLoginApi {
    public enum BackendName { HOST, ARCHTICS }
}
