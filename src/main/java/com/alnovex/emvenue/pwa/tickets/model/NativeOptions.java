package com.alnovex.emvenue.pwa.tickets.model;

import java.io.Serializable;

/** The primary and secondary sign-in choices of the access page. */
public class NativeOptions implements Serializable {
    private AccessPageOption primary;
    private AccessPageOption secondary;

    public AccessPageOption getPrimary() { return primary; }
    public AccessPageOption getSecondary() { return secondary; }
}
