/*
 * A Gson-mapped, serializable holder for access page settings, made of a branding image URL and a
 * nested Options object, each with a plain getter and setter.
 */
package com.alnovex.emvenue.pwa.tickets.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AccessPageDetailsResponse implements Serializable {

    @SerializedName("accessPageBrandingImageUrl")
    @Expose
    private String accessPageBrandingImageUrl;
    @SerializedName("options")
    @Expose
    private Options options;


    public String getAccessPageBrandingImageUrl() {
        return accessPageBrandingImageUrl;
    }

    public void setAccessPageBrandingImageUrl(String accessPageBrandingImageUrl) {
        this.accessPageBrandingImageUrl = accessPageBrandingImageUrl;
    }

    public Options getOptions() {
        return options;
    }

    public void setOptions(Options options) {
        this.options = options;
    }

}
