/*
 * Wraps the list of chosen events. The getter and setter pass the same list reference in and out,
 * so edits made through either one change this object.
 */
package com.alnovex.venuewallet.model;

import java.util.ArrayList;
import java.io.Serializable;

/**
 * The events chosen for a transfer.
 */
public class EcommerceSelectedEvent implements Serializable {

    private ArrayList<EcommerceSelectedEventObject> selectedEventItem;

    public ArrayList<EcommerceSelectedEventObject> getSelectedEventItem() {
        return selectedEventItem;
    }

    public void setSelectedEventItem(ArrayList<EcommerceSelectedEventObject> selectedEventItem) {
        this.selectedEventItem = selectedEventItem;
    }
}
