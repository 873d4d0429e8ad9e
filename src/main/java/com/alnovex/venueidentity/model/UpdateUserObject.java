/*
 * Builds the body that LanmefenIdentityApiService.updateProfile sends by PUT, whose path takes an
 * id alongside it. Unlike IdentityUserObject it holds one group and one schema string instead of
 * lists, and only id can be read back.
 */
package com.alnovex.venueidentity.model;

import java.util.Map;

/**
 * A profile update for the identity server's user store: the user's id, names, group, meta and
 * schemas.
 */
public class UpdateUserObject {

    private String id;
    private String userName;
    private Map<String, String> name;
    private Map<String, String> meta;
    private IdentityGroupObject groups;
    private String schemas;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setName(Map<String, String> name) {
        this.name = name;
    }

    public void setMeta(Map<String, String> meta) {
        this.meta = meta;
    }

    public void setGroups(IdentityGroupObject groups) {
        this.groups = groups;
    }

    public void setSchemas(String schemas) {
        this.schemas = schemas;
    }
}
