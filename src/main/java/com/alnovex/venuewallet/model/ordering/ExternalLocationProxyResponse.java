/*
 * Holds one location description behind a getter; no member of the class assigns the field, so it
 * stays null unless filled from outside.
 */
package com.alnovex.venuewallet.model.ordering;

import java.io.Serializable;

public class ExternalLocationProxyResponse implements Serializable {

    private String locationDescription;

    public String getLocationDescription() {
        return locationDescription;
    }
}
