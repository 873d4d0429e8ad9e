package com.alnovex.venuewallet.mobileordering.notifier;

/**
 * A screen of the ordering flow that handles back itself: true when it did.
 */
public interface OrderCompleteBackPressed {

    boolean onBackPressed();
}
