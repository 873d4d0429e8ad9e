package com.alnovex.emkitmanager.emkit.holder;

/**
 * The views that EmkitMaster.displayEmView shows.
 */
public enum EmViewType {
    EMVIEW_WALLET
}
