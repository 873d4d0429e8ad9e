package com.alnovex.venuewallet.fragments;

import com.alnovex.venuewallet.mobileordering.fragments.OrderConfirmationFragment;

/**
 * The wallet's name for the order confirmation: the same screen as mobile ordering's
 * OrderConfirmationFragment.
 */
public class EcommerceConfirmationFragment extends OrderConfirmationFragment {
}
