package com.alnovex.venuewallet.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import com.alnovex.venueidentity.holder.IdentityTokenNotifier;
import com.alnovex.venuewallet.R;
import com.alnovex.venuewallet.VenueWalletManager;
import com.alnovex.venuewallet.adapter.EcommerceWalletCategoryViewHolder;
import com.alnovex.venuewallet.holder.EcommerceWalletGetDefaultCardNotifier;
import com.alnovex.venuewallet.holder.VenueWalletAddCardNotifier;
import com.alnovex.venuewallet.holder.WalletProxyNotifier;
import com.alnovex.venuewallet.model.EcommerceConfigData;
import com.alnovex.venuewallet.model.VenueWalletCardsData;
import com.alnovex.venuewallet.notifiers.EcommerceBenefitsNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceCardNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceCouponCardNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceGooglePayNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceSVCardNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceTransferNotifier;
import com.alnovex.venuewallet.notifiers.EcommerceWalletClickListener;
import com.alnovex.venuewallet.notifiers.GooglePayNotifier;
import com.alnovex.venuewallet.utils.EcommerceWalletUtility;
import com.alnovex.venuewallet.utils.Utility;
import com.lanmefen.utils.logs.Logger;
import com.lanmefen.utils.network.images.ImageLoader;

/**
 * Hosts the wallet card list and the default-card section of checkout, and handles card delete,
 * edit and pay actions. Many notifier interfaces land here, so each callback must check the
 * fragment is still attached before touching views.
 */
public class EcommerceWalletMainFragment extends Fragment implements IdentityTokenNotifier,
        EcommerceWalletClickListener, EcommerceSVCardNotifier, EcommerceCardNotifier, WalletProxyNotifier, EcommerceBenefitsNotifier, EcommerceCouponCardNotifier, EcommerceTransferNotifier, EcommerceGooglePayNotifier, GooglePayNotifier {

    /**
     * Static, so one value is shared by every instance and outlives any single fragment; it is
     * passed on to the add and pay screens.
     */
    public static String appearanceId = "";
    ProgressBar progressBar;
    EcommerceConfigData configResponse;
    VenueWalletCardsData defaultCardData;
    ImageView cardImg;
    TextView ecomCardType;
    ImageView defaultCardImg;
    TextView defaultCardType;
    String defaultCardId;
    TextView ecomCardNumber;
    private LinearLayout cardCheckoutDetailLayout;
    private RelativeLayout ecomDefaultCardLyt;
    private LinearLayout cardDetailLayout;
    private View separatorView;

    /**
     * Set by setDefaultPay only when the default card's operator matches a configured card and its
     * image resolves to a resource; otherwise they keep their earlier values.
     */
    private String cardName = null, cardOperatorId = null, cardId = null;
    /**
     * When true, the default-card result fills the checkout views and hands off to
     * showOrderDetails. When false, only the progress bar is cleared.
     */
    boolean cartFlag = false;

    private ViewGroup container = null;

    /**
     * notifyType is matched ignoring case; any value other than Delete, Edit or Pay does nothing.
     */
    @Override
    public void onWalletItemClick(VenueWalletCardsData ecomWalletCardsData, int position, String notifyType) {
        if (getActivity() == null) {
            return;
        }

        if (notifyType.equalsIgnoreCase("Delete")) {
            logFwkEvents(getActivity(), "Card List", "Wallet", "Delete");
            Logger.d("Delete", "Delete");
            showDialog(ecomWalletCardsData, getResources().getString(R.string.ecom_delete));

        } else if (notifyType.equalsIgnoreCase("Edit")) {
            Logger.d("Edit", "Edit");
            logFwkEvents(getActivity(), "Card List", "Wallet", "Edit");
            VenueWalletManager.getInstance(getActivity()).getNewWalletAdd(getActivity(), EcommerceWalletAddFragment.newInstance(ecomWalletCardsData.getId(), configResponse, appearanceId));
        } else if (notifyType.equalsIgnoreCase("Pay")) {
            Logger.d("Pay", "Pay");
            // Reset before opening the pay screen so it starts without a split in progress.
            EcommerceWalletCategoryViewHolder.splitFlag = false;
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            EcommerceWalletPayFragment ecommerceWalletPayFragment = new EcommerceWalletPayFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("configResponse", configResponse);
            bundle.putString("cardId", ecomWalletCardsData.getId());
            bundle.putString("appearanceId", appearanceId);
            // The "profileID" key carries the card's last four digits.
            bundle.putString("profileID", ecomWalletCardsData.getLast4());
            // Assumes getItems() is non-null once the credit card config exists. If no configured
            // operator equals the card's operator, nothing is committed and no navigation happens.
            if (configResponse != null && configResponse.getConfigDict() != null && configResponse.getConfigDict().getCreditCards() != null && configResponse.getConfigDict().getCreditCards().getItems().size() > 0) {
                for (int i = 0; i < configResponse.getConfigDict().getCreditCards().getItems().size(); i++) {
                    if ((configResponse.getConfigDict().getCreditCards().getItems().get(i).getOperator() != null) && (ecomWalletCardsData.getOperator() != null)) {
                        if (configResponse.getConfigDict().getCreditCards().getItems().get(i).getOperator().equals(ecomWalletCardsData.getOperator())) {
                            bundle.putString("cardType", configResponse.getConfigDict().getCreditCards().getItems().get(i).getCardName());
                            ecommerceWalletPayFragment.setArguments(bundle);
                            // container must be set by this point, because the pay screen replaces
                            // whatever it holds.
                            fragmentTransaction.replace(container.getId(), ecommerceWalletPayFragment);
                            fragmentTransaction.addToBackStack("ticketConfirmationFragment");
                            fragmentTransaction.commit();
                            // Stops at the first matching operator so the transaction is committed
                            // only once.
                            break;
                        }
                    }
                }
            }
        }

    }

    /**
     * Shows a dialog to confirm deleting the card.
     */
    private void showDialog(final VenueWalletCardsData ecomWalletCardsData, String message) {
        if (getActivity() == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setTitle(getResources().getString(R.string.ecom_delete_title));
        builder.setPositiveButton(getResources().getString(R.string.ecom_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                logFwkEvents(getActivity(), "Card Delete Yes Button Clicked", "Wallet", "Delete");
                EcommerceWalletUtility.logScreenViewEvent(getActivity(), "Delete Card");
                // Shown before the delete request. It is hidden on success or failure, but not on
                // a refresh-token failure.
                progressBar.setVisibility(View.VISIBLE);
                VenueWalletManager.getInstance(getActivity()).getWalletDeleteCard(getActivity(), ecomWalletCardsData.getId(), new VenueWalletAddCardNotifier() {
                    @Override
                    public void onAddCardSuccess(String message) {
                        if (getActivity() == null) {
                            return;
                        }

                        // Reloads the list so the deleted card disappears before the spinner is
                        // hidden.
                        callingCardsList();
                        progressBar.setVisibility(View.GONE);

                    }

                    @Override
                    public void onAddCardsFailure() {
                        if (getActivity() == null) {
                            return;
                        }

                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void getRefreshTokenFailure(String message) {
                        Utility.showAlertDialog(getActivity(), message);
                    }

                });
                // Dismissed right away; the delete result arrives later through the notifier.
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.ecom_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                logFwkEvents(getActivity(), "Wallet Delete Cancel Button Clicked", "Wallet", "Delete");
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Validates session data
     */
    void callingAccessToken() {
        if (getActivity() == null) {
            return;
        }

        validateSessionData();
    }


    /**
     * Fetches the default card
     **/
    public void getDefaultCard() {
        if (getActivity() == null) {
            return;
        }

        // Every outcome ends with the manager's default card set either to this card or to null,
        // so a stale default never survives a failed or empty fetch.
        VenueWalletManager.getInstance(getActivity()).getDefaultWalletCreditCard(getActivity(), new EcommerceWalletGetDefaultCardNotifier() {

            @Override
            public void onDefaultCardSuccess(VenueWalletCardsData cardItems) {
                if (cardItems != null) {
                    if (cardItems.getId() != null) {
                        // Only cart mode shows the default card, so checkout views are filled only
                        // then.
                        if (cartFlag)
                            setDefaultPay(cardItems);
                        VenueWalletManager.getInstance(getActivity()).setDefaultCard(cardItems);
                    } else {
                        VenueWalletManager.getInstance(getActivity()).setDefaultCard(null);
                    }
                    // In cart mode, showOrderDetails takes over the loading state; otherwise touch
                    // and the spinner are restored here.
                    if (cartFlag) {
                        showOrderDetails();
                    } else {
                        if (progressBar != null) {
                            enableTouch();
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                } else {
                    if (cartFlag) {
                        ecomDefaultCardLyt.setVisibility(View.GONE);
                        showOrderDetails();
                    } else {
                        if (progressBar != null) {
                            enableTouch();
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                    VenueWalletManager.getInstance(getActivity()).setDefaultCard(null);

                }
            }

            @Override
            public void onDefaultCardFailure() {
                // Unlike the success path, the spinner is cleared in both modes.
                if (cartFlag) {
                    ecomDefaultCardLyt.setVisibility(View.GONE);
                    showOrderDetails();
                }
                if (progressBar != null) {
                    enableTouch();
                    progressBar.setVisibility(View.GONE);
                }
                if (getActivity() != null) {
                    VenueWalletManager.getInstance(getActivity()).setDefaultCard(null);
                }
            }

            @Override
            public void getRefreshTokenFailure(String error) {
                if (cartFlag) {
                    ecomDefaultCardLyt.setVisibility(View.GONE);
                    showOrderDetails();
                }
                VenueWalletManager.getInstance(getActivity()).setDefaultCard(null);
            }
        });
    }

    /**
     * setting up default card
     **/
    public void setDefaultPay(VenueWalletCardsData cardItems) {
        if (cardItems == null) {
            return;
        }
        defaultCardData = cardItems;
        defaultCardId = defaultCardData.getId();

        // Scans configured cards in order. A null operator on the default card, or on any entry
        // reached before a match, falls back to the generic image and stops the scan, even if a
        // later entry would match. If nothing matches and nothing is null, no views change.
        if (configResponse != null && configResponse.getConfigDict() != null && configResponse.getConfigDict().getCreditCards() != null && configResponse.getConfigDict().getCreditCards().getItems().size() > 0) {
            for (int i = 0; i < configResponse.getConfigDict().getCreditCards().getItems().size(); i++) {
                if ((configResponse.getConfigDict().getCreditCards().getItems().get(i).getOperator() == null) || (cardItems.getOperator() == null)) {
                    defaultCardType.setVisibility(View.GONE);
                    ecomCardType.setVisibility(View.GONE);
                    ecomDefaultCardLyt.setVisibility(View.GONE);
                    ImageLoader.load(R.drawable.genericcard).into(defaultCardImg);
                    ImageLoader.load(R.drawable.genericcard).into(cardImg);
                    break;

                } else if (configResponse.getConfigDict().getCreditCards().getItems().get(i).getOperator().equals(cardItems.getOperator())) {
                    ecomCardNumber.setText(cardItems.getLast4());
                    cardId = cardItems.getId();

                    if (configResponse.getConfigDict().getCreditCards().getItems().get(i).getCardImage() != null) {
                        // The configured image name is lower-cased to look up a drawable resource
                        // id; a result of 0 or less means no such drawable.
                        int imageId = Utility.getResourceId(configResponse.getConfigDict().getCreditCards().getItems().get(i).getCardImage().toLowerCase(), getActivity());

                        if (separatorView != null) {
                            separatorView.setVisibility(View.GONE);
                        }
                        ecomDefaultCardLyt.setVisibility(View.VISIBLE);
                        cardDetailLayout.setVisibility(View.VISIBLE);
                        // Swaps the checkout detail block for the saved-card block.
                        cardCheckoutDetailLayout.setVisibility(View.GONE);

                        // cardName and cardOperatorId are recorded only when the drawable exists.
                        // If it is missing, only the card type label is shown.
                        if (imageId > 0) {

                            cardName = configResponse.getConfigDict().getCreditCards().getItems().get(i).getCardName();
                            cardOperatorId = configResponse.getConfigDict().getCreditCards().getItems().get(i).getOperator();
                            defaultCardType.setVisibility(View.VISIBLE);
                            ecomCardNumber.setVisibility(View.VISIBLE);
                            defaultCardImg.setVisibility(View.VISIBLE);
                            // Each view falls back to the generic card image if the resource fails
                            // to load.
                            ImageLoader.load(imageId).error(R.drawable.genericcard).into(defaultCardImg);
                            ImageLoader.load(imageId).error(R.drawable.genericcard).into(cardImg);
                            break;

                        } else {
                            defaultCardType.setVisibility(View.VISIBLE);
                            break;
                        }

                    } else {
                        defaultCardType.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
        }
    }
}
