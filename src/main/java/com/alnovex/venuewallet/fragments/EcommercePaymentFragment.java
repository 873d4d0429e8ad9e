package com.alnovex.venuewallet.fragments;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alnovex.venuewallet.R;
import com.alnovex.venuewallet.VenueWalletManager;
import com.alnovex.venuewallet.utils.EcommerceWalletUtility;
import com.alnovex.venuewallet.utils.Utility;

/**
 * Vantiv's hosted card page for a transaction setup (argument "TransactionSetUpId"): the user
 * enters the card there, and the page's form posts it to Vantiv, which keeps it for the wallet
 * and returns to the setup's return URL with HostedPaymentStatus. Then the add-card screens close
 * and the wallet reloads its cards.
 */
public class EcommercePaymentFragment extends Fragment {

    /** Vantiv's hosted card page and the page that it returns to, on the Vantiv host. */
    static final String HOSTED_PAGE = "/vantiv/hostedpayments?TransactionSetupID=";
    public static final String RETURN_PAGE = "/vantiv/return";

    private ProgressBar progressBar;
    private boolean finished;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ecom_payment_fragment, container, false);
        progressBar = view.findViewById(R.id.ecom_progressbar);
        WebView webView = view.findViewById(R.id.payment_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return onReturn(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (!onReturn(url)) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        String setupId = getArguments() != null ? getArguments().getString("TransactionSetUpId") : null;
        webView.loadUrl(getString(R.string.ecommerce_vantiv_host) + HOSTED_PAGE + Uri.encode(setupId));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        EcommerceWalletUtility.logScreenViewEvent(getActivity(), "Mobile Wallet Add Card");
    }

    /** Whether url is the setup's return URL, which ends the page: the card was added or not. */
    boolean onReturn(String url) {
        if (url == null || finished || getActivity() == null || !url.startsWith(getString(R.string.ecommerce_vantiv_host) + RETURN_PAGE)) {
            return false;
        }
        finished = true;
        boolean complete = "Complete".equalsIgnoreCase(Uri.parse(url).getQueryParameter("HostedPaymentStatus"));
        if (complete) {
            VenueWalletManager.getInstance(getActivity()).setDataChangedInCreditDebitList(true);
        }
        closeAddCard();
        Utility.showAlertDialog(getActivity(), getString(complete ? R.string.ecom_card_added : R.string.ecom_card_not_added));
        return true;
    }

    /** Back to the screen that opened the terms or the add-card form. */
    private void closeAddCard() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            String name = fm.getBackStackEntryAt(i).getName();
            if ("tosFragment".equals(name) || "walletAddFragment".equals(name)) {
                fm.popBackStack(fm.getBackStackEntryAt(i).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                return;
            }
        }
        fm.popBackStack();
    }
}
