// SCAFFOLD: temporary copy of the wallet's notifier (branch walletui), only what emvenue calls.
package com.alnovex.venuewallet.mobileordering.notifier;

public interface OrderCompleteBackPressed {
    boolean onBackPressed();
}
