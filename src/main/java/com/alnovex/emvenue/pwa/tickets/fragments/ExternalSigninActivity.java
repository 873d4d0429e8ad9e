/*
 * Shows a sign-in choice screen built from the access page details stored on the mobile ordering
 * master: copy text for two sections, a branding image, and two lists of sub-menu entries fetched
 * by menu id. onCreate binds the views and calls callConfigAPI, which fills the text and the image
 * at once and then fetches the primary menu. The secondary menu is fetched only after the primary
 * fetch reports success, so the two requests run one after the other. Each list is kept in a field
 * that its click listener reads, and a tap posts the entry's deep link on the default EventBus and
 * closes the activity.
 */
package com.alnovex.emvenue.pwa.tickets.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnovex.emvenue.R;
import com.alnovex.emvenue.holder.MenuListNotifier;
import com.alnovex.emvenue.mobileordering.EmvenueMobileOrderMaster;
import com.alnovex.emvenue.mobileordering.model.OrderingDeepLink;
import com.alnovex.emvenue.mobileordering.notifier.OrderMobileOrderingMenuNotifier;
import com.alnovex.emvenue.model.EmVenueMenuList;
import com.alnovex.emvenue.model.EmVenueMenuResponse;
import com.alnovex.emvenue.model.EmVenueSubMenuList;
import com.alnovex.emvenue.pwa.tickets.adapter.ExternalSigninPrimaryAdapter;
import com.alnovex.emvenue.pwa.tickets.adapter.ExternalSigninSecondaryAdapter;
import com.alnovex.emvenue.pwa.tickets.model.AccessPageDetailsResponse;
import com.lanmefen.utils.network.images.ImageLoader;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ExternalSigninActivity extends FragmentActivity {
    private ImageView brandingImage;
    private TextView primaryText, secondaryText;
    private RecyclerView primaryRecycler, secondaryRecycler;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    ExternalSigninPrimaryAdapter externalSigninPrimaryAdapter;
    ExternalSigninSecondaryAdapter externalSigninSecondaryAdapter;
    /**
     * Each list is set in callContexualTileMenuAPI just before its adapter is created, and its
     * click listener indexes into it by adapter position. Until a matching menu arrives, the list
     * is null.
     */
    private ArrayList<EmVenueSubMenuList> primaryMenuList, secondaryMenuList;
    /**
     * The progress bar is visible from initializeUI until the primary request ends. It is shown
     * again for the secondary request and hidden when that request ends.
     */
    private ProgressBar externalSigninProgressbar;
    private ImageView orderClose;
    private View dividerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.external_signin_fragment);
        initializeUI();
    }

    private void initializeUI() {
        brandingImage = findViewById(R.id.branding_image);
        primaryText = findViewById(R.id.primary_text);
        secondaryText = findViewById(R.id.secondary_text);
        primaryRecycler = findViewById(R.id.primary_recycler);
        secondaryRecycler = findViewById(R.id.secondary_recycler);
        externalSigninProgressbar = findViewById(R.id.external_signin_progressbar);
        dividerView = findViewById(R.id.divider_view);
        // The divider starts hidden and appears only when a secondary list with entries arrives.
        externalSigninProgressbar.setVisibility(View.VISIBLE);
        dividerView.setVisibility(View.GONE);
        orderClose = findViewById(R.id.order_close);
        callConfigAPI();
        // Closing only finishes the activity and posts no deep link.
        orderClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /*Applies the saved access page details and loads the primary and secondary sign-in menus  */
    void callConfigAPI() {
        // Each check below repeats the full getter chain because any level of the saved response
        // may be absent. A missing copy text leaves the text that the layout already shows.
        final AccessPageDetailsResponse accessPageDetailsResponse = EmvenueMobileOrderMaster.getInstance(this).getOrderSaveInfo().getAccessPageDetails();
        if (accessPageDetailsResponse != null && accessPageDetailsResponse.getOptions() != null
                && accessPageDetailsResponse.getOptions().getNativeOptions() != null
                && accessPageDetailsResponse.getOptions().getNativeOptions().getSecondary() != null
                && accessPageDetailsResponse.getOptions().getNativeOptions().getSecondary().getCopyText() != null) {
            secondaryText.setText(accessPageDetailsResponse.getOptions().getNativeOptions().getSecondary().getCopyText());
        }
        if (accessPageDetailsResponse != null && accessPageDetailsResponse.getOptions() != null
                && accessPageDetailsResponse.getOptions().getNativeOptions() != null
                && accessPageDetailsResponse.getOptions().getNativeOptions().getPrimary() != null
                && accessPageDetailsResponse.getOptions().getNativeOptions().getPrimary().getCopyText() != null) {
            primaryText.setText(accessPageDetailsResponse.getOptions().getNativeOptions().getPrimary().getCopyText());
        }
        // The branding image of the ordering configuration, as loadOrderingConfig saved it.
        final String brandingImageUrl = EmvenueMobileOrderMaster.getInstance(this).getOrderSaveInfo().getAccessPageBrandingImageUrl();
        // A null or empty URL skips loading, so brandingImage keeps whatever the layout gives it.
        if (brandingImageUrl != null && !brandingImageUrl.equalsIgnoreCase("")) {
            ImageLoader.load(brandingImageUrl).into(brandingImage);
        }

        // Without a primary menu id, nothing is fetched, including the secondary menu, and the
        // progress bar made visible in initializeUI is never hidden.
        if(accessPageDetailsResponse != null && accessPageDetailsResponse.getOptions() != null
                && accessPageDetailsResponse.getOptions().getNativeOptions() != null
                && accessPageDetailsResponse.getOptions().getNativeOptions().getPrimary() != null
                && accessPageDetailsResponse.getOptions().getNativeOptions().getPrimary().getMenuId() != null) {
            callContexualTileMenuAPI(accessPageDetailsResponse.getOptions().getNativeOptions().getPrimary().getMenuId(), true, new OrderMobileOrderingMenuNotifier() {
                @Override
                public void orderMobileOrderingMenuSuccess() {
                    externalSigninProgressbar.setVisibility(View.GONE);
                    // The secondary fetch needs a non-empty menu id, while the primary fetch only
                    // needs a non-null one. The spinner is turned back on for the second request.
                    if (accessPageDetailsResponse.getOptions().getNativeOptions().getSecondary() != null &&
                            accessPageDetailsResponse.getOptions().getNativeOptions().getSecondary().getMenuId() != null &&
                            accessPageDetailsResponse.getOptions().getNativeOptions().getSecondary().getMenuId().length() > 0) {
                        externalSigninProgressbar.setVisibility(View.VISIBLE);
                        callContexualTileMenuAPI(accessPageDetailsResponse.getOptions().getNativeOptions().getSecondary().getMenuId(), false, new OrderMobileOrderingMenuNotifier() {
                            @Override
                            public void orderMobileOrderingMenuSuccess() {
                                externalSigninProgressbar.setVisibility(View.GONE);
                            }

                            @Override
                            public void orderMobileOrderingMenuFailure() {
                                externalSigninProgressbar.setVisibility(View.GONE);
                            }
                        });
                    }
                }

                @Override
                public void orderMobileOrderingMenuFailure() {
                    externalSigninProgressbar.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Fetches menus through the ordering master and finds the entry whose menu id equals menuId,
     * ignoring case. It then fills the primary or the secondary list depending on
     * isPrimaryAdapter. The notifier gets failure for a failed request, a null response, a null
     * menu list or no matching entry.
     */
    private void callContexualTileMenuAPI(final String menuId, final Boolean isPrimaryAdapter, final OrderMobileOrderingMenuNotifier menuIdNotifier) {
        EmvenueMobileOrderMaster.getInstance(this).contextualTileMenuAPI(menuId, new MenuListNotifier() {
            @Override
            public void onMenuListSuccess(EmVenueMenuResponse menuResponse) {
                if (menuResponse != null && menuResponse.getMenuList() != null) {
                    // For example, with menu ids ["a", "B", "b"] and menuId "b", the loop stops at
                    // index 1, so the first case-insensitive match wins and the later exact match
                    // is ignored.
                    Boolean isMenuIdAvailable = false;
                    int postion = 0;
                    for (int i = 0; i < menuResponse.getMenuList().size(); i++) {
                        if (menuResponse.getMenuList().get(i).getMenuId().equalsIgnoreCase(menuId)) {
                            isMenuIdAvailable = true;
                            postion = i;
                            // Success is reported inside the loop, before any adapter is attached.
                            // For the primary call, this means the secondary request starts before
                            // the primary list is bound below.
                            menuIdNotifier.orderMobileOrderingMenuSuccess();
                            break;
                        }
                    }
                    if (isMenuIdAvailable) {
                        // The primary branch always shows secondaryText and hides the divider. If
                        // the secondary menu id is absent, the heading therefore stays visible
                        // even though no secondary list is ever loaded.
                        if (isPrimaryAdapter) {
                            primaryMenuList = menuResponse.getMenuList().get(postion).getSubMenuList();
                            externalSigninPrimaryAdapter = new ExternalSigninPrimaryAdapter(ExternalSigninActivity.this, menuResponse.getMenuList().get(postion).getSubMenuList(), onSigninPrimaryButtonListener);
                            primaryRecycler.setAdapter(externalSigninPrimaryAdapter);
                            primaryRecycler.setLayoutManager(new LinearLayoutManager(ExternalSigninActivity.this, LinearLayoutManager.VERTICAL, false));
                            dividerView.setVisibility(View.GONE);
                            secondaryText.setVisibility(View.VISIBLE);
                        } else {
                            // An empty secondary sub-menu list hides both the divider and the
                            // secondary heading, leaving only the primary section on screen.
                            if (menuResponse.getMenuList().get(postion).getSubMenuList().size() > 0) {
                                dividerView.setVisibility(View.VISIBLE);
                                secondaryMenuList = menuResponse.getMenuList().get(postion).getSubMenuList();
                                externalSigninSecondaryAdapter = new ExternalSigninSecondaryAdapter(ExternalSigninActivity.this, menuResponse.getMenuList().get(postion).getSubMenuList(), onSigninSecondaryButtonListener);
                                secondaryRecycler.setAdapter(externalSigninSecondaryAdapter);
                                secondaryRecycler.setLayoutManager(new LinearLayoutManager(ExternalSigninActivity.this, LinearLayoutManager.VERTICAL, false));
                            } else {
                                dividerView.setVisibility(View.GONE);
                                secondaryText.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        menuIdNotifier.orderMobileOrderingMenuFailure();
                    }
                } else {
                    menuIdNotifier.orderMobileOrderingMenuFailure();
                }
            }

            @Override
            public void onMenuListFailure() {
                    menuIdNotifier.orderMobileOrderingMenuFailure();
            }
        });
    }

    /**
     * Builds an OrderingDeepLink from the deep link of the tapped primary entry, posts it on the
     * default EventBus and finishes. What happens next depends on a subscriber for
     * OrderingDeepLink.
     */
    ExternalSigninPrimaryAdapter.onSigninPrimaryButtonListener onSigninPrimaryButtonListener = new ExternalSigninPrimaryAdapter.onSigninPrimaryButtonListener() {
        @Override
        public void onPrimaryButtonImageClick(int position) {
            OrderingDeepLink orderingDeepLink = new OrderingDeepLink();
            orderingDeepLink.setDeeplinkUrl(primaryMenuList.get(position).getDeepLink());
            EventBus.getDefault().post(orderingDeepLink);
            finish();
        }
    };

    /**
     * Works like the primary listener but reads secondaryMenuList, so the position must come from
     * the secondary adapter.
     */
    ExternalSigninSecondaryAdapter.onSigninSecondaryButtonListener onSigninSecondaryButtonListener = new ExternalSigninSecondaryAdapter.onSigninSecondaryButtonListener() {
        @Override
        public void onSecondaryButtonImageClick(int position) {
            OrderingDeepLink orderingDeepLink = new OrderingDeepLink();
            orderingDeepLink.setDeeplinkUrl(secondaryMenuList.get(position).getDeepLink());
            EventBus.getDefault().post(orderingDeepLink);
            finish();
        }
    };
}
