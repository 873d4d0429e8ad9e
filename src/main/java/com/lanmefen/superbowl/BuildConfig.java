package com.lanmefen.superbowl;

/**
 * The build's constants that the app reads: the ids of the menus it asks the SDK for (the stand-in
 * server's menus have the same ids).
 */
public final class BuildConfig {
    public static final int HOME_MENU_ID = 2000;
    public static final int MORE_GAME_DAY_MENU_ID = 2001;
    public static final int MORE_NO_GAME_DAY_MENU_ID = 2002;
    public static final int MORE_HOST_MENU_ID = 2003;
    public static final int WALLPAPERS_DOWNLOAD_MENU_ID = 2004;
    public static final int WALLPAPERS_DOWNLOAD_TABLET_MENU_ID = 2005;

    private BuildConfig() {
    }
}
