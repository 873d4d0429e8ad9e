// SCAFFOLD: temporary copy of the wallet's fragment (branch walletui), only what emvenue calls.
package com.alnovex.venuewallet.mobileordering.fragments;

import androidx.fragment.app.Fragment;

import com.alnovex.venuewallet.mobileordering.notifier.OrderCompleteBackPressed;

public class OrderConfirmationFragment extends Fragment implements OrderCompleteBackPressed {
    @Override
    public boolean onBackPressed() { return true; }
}
