/*
 * A read-only record of the user store: no field has a setter, so values come only from
 * deserialization, and any field absent from the reply reads as null.
 */
package com.alnovex.venueidentity.model;

import java.util.List;
import java.util.Map;

/**
 * A user as the identity server's user store (SCIM) gives it.
 */
public class IdentityUserObject {

    private String id;
    private String userName;
    /**
     * name and meta are kept as string-to-string maps and are read by key, not through typed
     * fields.
     */
    private Map<String, String> name;
    private Map<String, String> meta;
    private List<IdentityGroupObject> groups;
    private List<String> schemas;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return userName;
    }

    public Map<String, String> getName() {
        return name;
    }

    public Map<String, String> getMeta() {
        return meta;
    }

    public List<IdentityGroupObject> getGroups() {
        return groups;
    }

    public List<String> getSchemas() {
        return schemas;
    }
}
