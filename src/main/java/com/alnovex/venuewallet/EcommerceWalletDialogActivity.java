/*
 * Shows the main wallet fragment as a sheet that slides up, with the header hidden. It passes the
 * intent's paymentClass extra on and always sets the fragment's from argument to "cart", whatever
 * the intent says. The fragment is added only when the container is empty, so a re-created
 * activity keeps the restored one.
 */
package com.alnovex.venuewallet;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alnovex.venuewallet.fragments.EcommerceWalletMainFragment;
import com.alnovex.venuewallet.model.EmvPaymentRequest;

public class EcommerceWalletDialogActivity extends FragmentActivity {
    RelativeLayout mainHeaderLayout , mainLayout , walletTotalPriceLyt;
    TextView titleTextView;
    ImageView walletBackImage;
    EmvPaymentRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ecom_new_wallet_dialog_home);

        initializeUI();
    }

    public void initializeUI() {
        mainHeaderLayout = (RelativeLayout) findViewById(R.id.main_header_layout);
        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        titleTextView = (TextView) findViewById(R.id.title_textview);
        walletTotalPriceLyt = (RelativeLayout) findViewById(R.id.wallet_totalprice_lyt);
        walletBackImage = (ImageView) findViewById(R.id.wallet_back_image);

        mainHeaderLayout.setVisibility(View.GONE);

        if (getIntent() != null && getIntent().getExtras() != null) {
            getIntent().getExtras().getString("from");
            // Left null when the intent has no extras, and the null is still put into the
            // fragment's arguments.
            request = (EmvPaymentRequest) getIntent().getSerializableExtra("paymentClass");
        }
        if (getSupportFragmentManager().findFragmentById(R.id.frameLayout) == null) {
            loadFragmentDialog(new EcommerceWalletMainFragment());
        }
    }

    private void loadFragmentDialog(Fragment fragment) {
        FragmentManager dialogFragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = dialogFragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("from", "cart");
        bundle.putSerializable("paymentClass", request);
        fragment.setArguments(bundle);
        // The four animations are enter, exit, pop enter and pop exit. No tag is given, unlike the
        // fragments loaded by the other wallet screens.
        ft.setCustomAnimations(R.animator.slide_up, R.animator.slide_down, R.animator.slide_up,
                R.animator.slide_down).replace(R.id.frameLayout, fragment);
        ft.commit();


    }
}
