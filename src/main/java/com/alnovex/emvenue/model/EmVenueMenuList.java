/*
 * One menu with its id, key, display value, normal and selected icons, and its items. It has
 * getters only, so every field stays null unless something fills it, and subMenuList can be null
 * rather than empty.
 */
package com.alnovex.emvenue.model;

import java.util.ArrayList;

/** A menu of the menus server with its items. */
public class EmVenueMenuList {
    private String menuId;
    private String key;
    private String value;
    private String icon;
    private String selectedIcon;
    private ArrayList<EmVenueSubMenuList> subMenuList;

    public String getMenuId() { return menuId; }
    public String getKey() { return key; }
    public String getValue() { return value; }
    public String getIcon() { return icon; }
    public String getSelectedIcon() { return selectedIcon; }
    public ArrayList<EmVenueSubMenuList> getSubMenuList() { return subMenuList; }
}
