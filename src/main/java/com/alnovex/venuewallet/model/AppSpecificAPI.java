package com.alnovex.venuewallet.model;

import java.io.Serializable;

/**
 * One app-specific call of the wallet config: its name and the path (or address) to call.
 */
public class AppSpecificAPI implements Serializable {

    private String api;
    private String apiPath;

    public String getApi() {
        return api;
    }

    public String getApiPath() {
        return apiPath;
    }
}
