package com.alnovex.emvenue.mobileordering.notifier;

/** A screen that decides whether back leaves the ordering flow. */
public interface VendorListBackPressed {
    boolean onBackPressed();
}
