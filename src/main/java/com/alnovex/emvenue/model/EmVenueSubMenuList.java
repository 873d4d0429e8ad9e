/*
 * One menu item with its title (value), deep link, web URL, icons, sort order and size. All fields
 * are read-only through getters.
 */
package com.alnovex.emvenue.model;

/** An item of a menu: its title (value), link and icons. */
public class EmVenueSubMenuList {
    private String menuId;
    private String key;
    private String value;
    private String icon;
    private String icon2X;
    private String selectedIcon;
    private String deepLink;
    private String webUrl;
    /**
     * A Boolean wrapper, so an absent value reads as null and unboxing it in a condition would
     * throw a NullPointerException.
     */
    private Boolean isSignUpRequired;
    /**
     * An Integer, so null means no order was given, as opposed to 0.
     */
    private Integer sortOrderId;
    private String width;
    private String height;

    public String getMenuId() { return menuId; }
    public String getKey() { return key; }
    /**
     * ExternalSigninPrimaryAdapter uses this as the button text of a sign-in tile.
     */
    public String getValue() { return value; }
    public String getIcon() { return icon; }
    public String getIcon2X() { return icon2X; }
    public String getSelectedIcon() { return selectedIcon; }
    public String getDeepLink() { return deepLink; }
    public String getWebUrl() { return webUrl; }
    public Boolean isSignUpRequired() { return isSignUpRequired; }
    public Integer getSortOrderId() { return sortOrderId; }
    public String getWidth() { return width; }
    public String getHeight() { return height; }
}
