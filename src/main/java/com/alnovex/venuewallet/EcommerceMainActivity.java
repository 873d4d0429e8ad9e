/*
 * Shows either the transfer history fragment or the pay-and-manage fragment in one container,
 * chosen from the intent's fromFlag extra. On back it restores the header views according to which
 * wallet fragment, found by tag, is present. It then lets the default back handling run.
 */
package com.alnovex.venuewallet;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alnovex.venuewallet.fragments.EcommercePayAndManageFragment;
import com.alnovex.venuewallet.fragments.EcommerceTransferHistoryFragment;
import com.alnovex.venuewallet.fragments.EcommerceWalletMainFragment;

public class EcommerceMainActivity extends FragmentActivity {

    private String fromFlag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ecom_activity_transfer);

        // The intent must carry extras with a non-null fromFlag, or this line or the comparison
        // below throws. Values other than "history" and "payandmanage" (case ignored) leave the
        // container empty.
        fromFlag = getIntent().getExtras().getString("fromFlag");
        // Re-created after a configuration change, the restored screen stays.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_transfer_container) != null) {
            return;
        }
        if (fromFlag.equalsIgnoreCase("history")) {
            loadFragment(new EcommerceTransferHistoryFragment());
        } else if (fromFlag.equalsIgnoreCase("payandmanage")) {
            loadFragment(new EcommercePayAndManageFragment());
        }
    }

    /**
     * Every fragment is tagged "payandmanage", the history one too, and no back-stack entry is
     * added for it.
     */
    private void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.fragment_transfer_container, fragment, "payandmanage");
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onBackPressed() {

        getSupportFragmentManager().getFragments();
        Fragment walletDetailFragment = getSupportFragmentManager().findFragmentByTag("wallet_details");
        Fragment walletMainFragment = getSupportFragmentManager().findFragmentByTag("normal_wallet");

        // A detail fragment keeps the total row visible. The main wallet fragment is first
        // refreshed through validateSessionData, and then the total row is hidden. These header
        // views must exist in this layout, or findViewById returns null and the call on it throws.
        if (walletDetailFragment != null) {
            ((RelativeLayout) findViewById(R.id.main_header_layout)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.title_textview)).setVisibility(View.VISIBLE);
            ((RelativeLayout) findViewById(R.id.wallet_totalprice_lyt)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.wallet_total_txt)).setVisibility(View.VISIBLE);
        } else if (walletMainFragment != null) {
            ((EcommerceWalletMainFragment) walletMainFragment).validateSessionData();
            ((RelativeLayout) findViewById(R.id.main_header_layout)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.title_textview)).setVisibility(View.VISIBLE);
            ((RelativeLayout) findViewById(R.id.wallet_totalprice_lyt)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.wallet_total_txt)).setVisibility(View.GONE);
        }
        super.onBackPressed();

    }
}
