package com.alnovex.emvenue.model;

import java.util.ArrayList;

/** The menus server's answer to v5/MenuList: the menus, each with its items. */
public class EmVenueMenuResponse {
    private ArrayList<EmVenueMenuList> menuList;

    public ArrayList<EmVenueMenuList> getMenuList() { return menuList; }
}
