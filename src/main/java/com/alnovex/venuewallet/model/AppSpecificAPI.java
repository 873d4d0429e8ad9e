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

    public void setApi(String api) {
        this.api = api;
    }

    public String getApiPath() {
        return apiPath;
    }

    public void setApiPath(String apiPath) {
        this.apiPath = apiPath;
    }
}
