/*
 * Hosts the wallet for a payment request passed in the intent. On the zeroDollar path with the
 * internal order flow, it hides the main layout, shows a loading animation and runs checkout at
 * once. Each outcome is forwarded to the shared authorize notifier and the screen closes. On other
 * paths it loads the main wallet fragment with a tag that the back handler later uses to decide
 * which header views to show. Closing always stops EcommerceLooper and tells the listeners held in
 * VenueWalletManager how the wallet was closed, using its static closeType.
 */
package com.alnovex.venuewallet;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.alnovex.venuewallet.fragments.EcommerceWalletMainFragment;
import com.alnovex.venuewallet.model.CheckoutRequestData;
import com.alnovex.venuewallet.model.EmvPaymentRequest;
import com.alnovex.venuewallet.model.ordering.PayError;
import com.alnovex.venuewallet.notifiers.EcommerceWalletAuthorizePayNotifier;
import com.alnovex.venuewallet.utils.EcommerceLooper;

import java.util.List;

public class EcommerceWalletActivity extends FragmentActivity {
    RelativeLayout mainHeaderLayout , mainLayout , walletTotalPriceLyt;
    TextView titleTextView;
    ImageView walletBackImage;
    EmvPaymentRequest request;
    /**
     * Defaults used when the intent has no extras. With extras, each is overwritten even if its
     * key is missing, which leaves it null.
     */
    private String fromData = "normal", orderFlow = "internal";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ecom_new_wallet_home);

        initializeUI();
    }

    public void initializeUI() {
        mainHeaderLayout = (RelativeLayout) findViewById(R.id.main_header_layout);
        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        titleTextView = (TextView) findViewById(R.id.title_textview);
        walletTotalPriceLyt = (RelativeLayout) findViewById(R.id.wallet_totalprice_lyt);
        walletBackImage = (ImageView) findViewById(R.id.wallet_back_image);

        WebView myWebView = (WebView) findViewById(R.id.animationgif);
        setWebViewProperties(myWebView);

        if (getIntent() != null && getIntent().getExtras() != null) {
            fromData = getIntent().getExtras().getString("from");
            request = (EmvPaymentRequest) getIntent().getSerializableExtra("paymentClass");
            orderFlow = getIntent().getStringExtra("orderFlow");
        }
        // A zeroDollar request needs an orderFlow extra, since a null one throws at
        // equalsIgnoreCase. Any flow other than internal leaves the screen with the main layout
        // hidden and nothing loaded.
        if (fromData != null && fromData.equalsIgnoreCase("zeroDollar")) {
            mainLayout.setVisibility(View.GONE);
            if (orderFlow.equalsIgnoreCase("internal")) {
                performOrderPay();
            }

        } else {
            mainLayout.setVisibility(View.VISIBLE);
            // Skipped after re-creation, so the restored fragment is not replaced.
            if (getSupportFragmentManager().findFragmentById(R.id.frameLayout) == null) {
                loadFragment(new EcommerceWalletMainFragment());
            }
        }
    }

    /**
     * Plays a bundled GIF as the loading animation. Wide viewport together with overview mode
     * zooms it out to fit the view width, and MainWebViewClient keeps any link inside this
     * WebView.
     */
    private void setWebViewProperties(WebView webView) {
        webView.setWebViewClient(new MainWebViewClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.loadUrl("file:///android_asset/emwallet_loading.gif");
    }


    private void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        Bundle bundle = new Bundle();
        String tag = "";
        if (fromData != null) {
            bundle.putString("from", fromData);
        } else {
            bundle.putString("from", "normal");
        }
        // The tag drives onBackPressed. A null or "normal" from value gives "normal_wallet". Any
        // other value, such as "cart", gives "wallet_details", while the fragment still receives
        // "cart" as its from argument.
        if (fromData == null || fromData.equalsIgnoreCase("normal")) {
            tag = "normal_wallet";
        } else {
            tag = "wallet_details";
        }

        if (request != null) {
            bundle.putSerializable("paymentClass", request);
        }
        fragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.frameLayout, fragment, tag);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onBackPressed() {
        List<Fragment> frs = getSupportFragmentManager().getFragments();
        // The custom handling runs only when two or three fragments are attached; any other count
        // goes straight to the default back behaviour. Both branches below stop EcommerceLooper
        // and restore the header views before the default back handling runs.
        if (frs.size() != 2 && frs.size() != 3)
            super.onBackPressed();
        else {
            Fragment walletDetailFragment = getSupportFragmentManager().findFragmentByTag("wallet_details");
            Fragment walletMainFragment = getSupportFragmentManager().findFragmentByTag("normal_wallet");

            if (walletDetailFragment != null) {
                EcommerceLooper.stop();
                ((RelativeLayout) findViewById(R.id.main_header_layout)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.title_textview)).setVisibility(View.VISIBLE);
                ((RelativeLayout) findViewById(R.id.wallet_totalprice_lyt)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.wallet_total_txt)).setVisibility(View.VISIBLE);
            } else if (walletMainFragment != null) {
                EcommerceLooper.stop();
                ((EcommerceWalletMainFragment) walletMainFragment).validateSessionData();
                ((RelativeLayout) findViewById(R.id.main_header_layout)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.title_textview)).setVisibility(View.VISIBLE);
                ((RelativeLayout) findViewById(R.id.wallet_totalprice_lyt)).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.wallet_total_txt)).setVisibility(View.GONE);
            }
            super.onBackPressed();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The pay notifier is told and then cleared only when getPayBack is true. The authorize
        // notifier below is told every time and is kept, so after a checkout callback it also
        // receives onWalletClosed here.
        if (VenueWalletManager.getInstance(this).getPayBack()) {
            if (VenueWalletManager.walletPayNotifier != null)
                VenueWalletManager.walletPayNotifier.onWalletClosed(VenueWalletManager.closeType);

            VenueWalletManager.walletPayNotifier = null;
        }

        EcommerceLooper.stop();
        if (VenueWalletManager.walletAuthorizePayNotifier != null)
            VenueWalletManager.walletAuthorizePayNotifier.onWalletClosed(VenueWalletManager.closeType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fragmentManager = getSupportFragmentManager();

        // Each result goes to every attached fragment, so each fragment must check the request
        // code itself.
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * perform orderpay
     */
    private void performOrderPay() {
        // Without a request or its custom data there is nothing to check out, so the screen closes
        // at once.
        if (request == null || request.getAppCustomData() == null) {
            finish();
            return;
        }
        RelativeLayout animationlayout = (RelativeLayout) findViewById(R.id.animationlayout);
        animationlayout.setVisibility(View.VISIBLE);
        CheckoutRequestData postCheckoutRequest = new CheckoutRequestData();
        // The tip is fixed at zero, and the phone is added only when it is non-empty.
        postCheckoutRequest.setTip("0.0");
        if (request != null && request.getAppCustomData() != null) {
            if (request.getAppCustomData().getPhoneNumber() != null && request.getAppCustomData().getPhoneNumber().length() > 0) {
                postCheckoutRequest.setPhone(request.getAppCustomData().getPhoneNumber());
            }

            // The section chosen earlier, held in the manager's stored custom data, is copied onto
            // this request. The request's data then becomes the stored data, so that choice
            // carries over.
            if (VenueWalletManager.getInstance(getApplicationContext()).getMyOrderingAppCustomData() != null) {
                if (VenueWalletManager.getInstance(getApplicationContext()).getMyOrderingAppCustomData().getSelectedSectionDetail() != null) {
                    request.getAppCustomData().setSelectedSectionDetail(VenueWalletManager.getInstance(getApplicationContext()).getMyOrderingAppCustomData().getSelectedSectionDetail());
                }
            }
            VenueWalletManager.getInstance(getApplicationContext()).setOrderingAppCustomData(request.getAppCustomData());

        }

        Gson g = new Gson();
        final String walletCheckoutRequest = g.toJson(postCheckoutRequest);

        // The request must carry order details with a cart id. All four outcomes forward to
        // VenueWalletManager.walletAuthorizePayNotifier and then close the screen. That notifier
        // is called without a null check, so it must be set beforehand.
        VenueWalletManager.getInstance(this).checkoutOrderPay(request.getEmvOrderDetails().getCartID(), request.getAppCustomData().getLocatioId(), walletCheckoutRequest, new EcommerceWalletAuthorizePayNotifier() {
            @Override
            public void onPaySuccess(String successMessage) {
                VenueWalletManager.walletAuthorizePayNotifier.onPaySuccess(successMessage);
                finish();
            }

            @Override
            public void onPayFailure(String failureMessage) {
                VenueWalletManager.walletAuthorizePayNotifier.onPayFailure(failureMessage);
                finish();
            }

            @Override
            public void onWalletClosed(int closeType) {
                VenueWalletManager.walletAuthorizePayNotifier.onWalletClosed(closeType);
                finish();
            }

            @Override
            public void onAuthorizeError(PayError errorMessage) {
                VenueWalletManager.walletAuthorizePayNotifier.onAuthorizeError(errorMessage);
                finish();
            }
        });
    }

    /**
     * Keeps every link inside the same WebView by reloading it there and reporting the load as
     * handled.
     */
    private class MainWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap facIcon) {
        }


        @Override
        public void onPageFinished(WebView view, String  url){


        }

    }
}
