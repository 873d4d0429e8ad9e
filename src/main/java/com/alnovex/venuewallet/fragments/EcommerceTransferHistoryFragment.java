package com.alnovex.venuewallet.fragments;
public class EcommerceTransferHistoryFragment extends androidx.fragment.app.Fragment {
}
