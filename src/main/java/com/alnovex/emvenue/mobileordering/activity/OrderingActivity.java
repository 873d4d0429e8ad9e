/*
 * Hosts the mobile ordering fragments in order_frame_layout and routes back navigation through
 * them. The first fragment depends on the "fromData" extra and the order_questionnaire flag, and
 * an empty OrderSaveInfo is created when none exists yet. Back presses are handled according to
 * which back-press interface the current fragment implements, and some cases also finish the scan
 * activity that OrderScanActivity registered.
 */
package com.alnovex.emvenue.mobileordering.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.alnovex.emvenue.R;
import com.alnovex.emvenue.mobileordering.EmvenueMobileOrderMaster;
import com.alnovex.emvenue.mobileordering.fragments.OrderMenuFragment;
import com.alnovex.emvenue.mobileordering.fragments.OrderQuestionnaireFragment;
import com.alnovex.emvenue.mobileordering.fragments.OrderVendorsDetailsFragment;
import com.alnovex.emvenue.mobileordering.model.OrderSaveInfo;
import com.alnovex.emvenue.mobileordering.notifier.OrderMenuBackPressed;
import com.alnovex.emvenue.mobileordering.notifier.VendorListBackPressed;
import com.alnovex.venuewallet.mobileordering.fragments.OrderConfirmationFragment;
import com.alnovex.venuewallet.mobileordering.notifier.OrderCompleteBackPressed;

public class OrderingActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordering);
        initializeUI();
    }

    private void initializeUI() {
        ImageView backButtonImage = findViewById(R.id.order_back_image);
        backButtonImage.setOnClickListener(v -> onBackPressed());

        String fromScreen = getIntent().getStringExtra("fromData");
        if (EmvenueMobileOrderMaster.getInstance(OrderingActivity.this).getOrderSaveInfo() == null) {
            EmvenueMobileOrderMaster.getInstance(OrderingActivity.this).setOrderSaveInfo(new OrderSaveInfo());
        }
        // "InSeat", in any case, opens the vendor list directly and skips the questionnaire.
        if (fromScreen != null && fromScreen.equalsIgnoreCase("InSeat")) {

            loadFragment(new OrderVendorsDetailsFragment());

        } else {
            if (getResources().getBoolean(R.bool.order_questionnaire)) {
                OrderQuestionnaireFragment orderQuestionnaireFragment = new OrderQuestionnaireFragment();
                Bundle args = new Bundle();
                args.putString("from", "MobileOrdering");
                orderQuestionnaireFragment.setArguments(args);
                loadFragment(orderQuestionnaireFragment);
            } else {
                loadFragment(new OrderVendorsDetailsFragment());
            }
        }
    }

    private void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Fragments are replaced without being added to the back stack, so onBackPressed below
        // decides where back leads.
        transaction.replace(R.id.order_frame_layout, fragment, "");
        transaction.commit();
    }


    @Override
    public void onBackPressed() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.order_frame_layout);
        // When the vendor list reports it has handled back, both this activity and any registered
        // scan activity are closed.
        if (currentFragment instanceof VendorListBackPressed && ((VendorListBackPressed) currentFragment).onBackPressed()) {
            if (EmvenueMobileOrderMaster.getInstance(this).getOrderScanContext() != null){
                ((Activity) EmvenueMobileOrderMaster.getInstance(this).getOrderScanContext()).finish();
            }
            finish();
        } else if (currentFragment instanceof OrderMenuBackPressed) {

            // Outside the scan flow the menu shows its alert, which needs that fragment to be an
            // OrderMenuFragment. In the scan flow the flag is reset and both activities close.
            if (!EmvenueMobileOrderMaster.getInstance(OrderingActivity.this).isOrderScanFlow()) {
                OrderMenuFragment orderMenuFragment = (OrderMenuFragment) currentFragment;
                orderMenuFragment.displayAlert();
            } else {
                EmvenueMobileOrderMaster.getInstance(OrderingActivity.this).setOrderScanFlow(false);
                if (EmvenueMobileOrderMaster.getInstance(this).getOrderScanContext() != null) {
                    ((Activity) EmvenueMobileOrderMaster.getInstance(this).getOrderScanContext()).finish();
                }
                finish();
            }
        } else if (currentFragment instanceof OrderCompleteBackPressed && ((OrderCompleteBackPressed) currentFragment).onBackPressed()) {

            // The confirmation screen closes only this activity; any other order-complete fragment
            // returns to the vendor list.
            if (currentFragment instanceof OrderConfirmationFragment){
                finish();

            }else{
                loadFragment(new OrderVendorsDetailsFragment());
            }
        } else {
            super.onBackPressed();
        }
    }
}
