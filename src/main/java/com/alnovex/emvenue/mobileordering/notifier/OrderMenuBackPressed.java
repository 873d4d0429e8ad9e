package com.alnovex.emvenue.mobileordering.notifier;

/** Marks the menu screen, where back asks before the order is dropped. */
public interface OrderMenuBackPressed {
}
