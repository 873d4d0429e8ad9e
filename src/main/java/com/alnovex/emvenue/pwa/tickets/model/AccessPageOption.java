package com.alnovex.emvenue.pwa.tickets.model;

import java.io.Serializable;

/** A group of sign-in choices: its heading and the menu whose items are its tiles. */
public class AccessPageOption implements Serializable {
    private String copyText;
    private String menuId;

    public String getCopyText() { return copyText; }
    public String getMenuId() { return menuId; }
}
