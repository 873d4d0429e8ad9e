/*
 * Binds one card row of the wallet list. The card's kind chooses the name, the detail text and the
 * image, and the tap, tick and long-press actions call the wallet fragment. The split mode is read
 * from the category holder's static splitFlag each time a row is bound. In a cart with split mode
 * on, tickable rows show a checkbox whose changes go to the fragment's split-selection methods.
 * Otherwise a tap leads to Google Pay, a coupon, an offer, a cart selection or, outside a cart,
 * the card-open listener, which the static cardTap gate lets run once until it is set back to
 * true.
 */
package com.alnovex.venuewallet.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmefen.utils.network.images.ImageLoader;
import com.alnovex.venuewallet.R;
import com.alnovex.venuewallet.fragments.EcommerceWalletMainFragment;
import com.alnovex.venuewallet.model.EcommerceConfigData;
import com.alnovex.venuewallet.model.EcommerceWalletCardsData;
import com.alnovex.venuewallet.model.VenueWalletCardsData;
import com.alnovex.venuewallet.utils.Utility;

/**
 * A card of the wallet's list. Outside a cart a tap opens the card (its details, code, edit and
 * delete) and a long press offers Pay, Edit and Delete; in a cart a tap chooses the card to pay
 * with, and in split mode the tick adds or removes it. A benefit opens its offer, a coupon is
 * chosen with its token, Google Pay starts its payment.
 */
public class EcommerceWalletViewHolder extends RecyclerView.ViewHolder {

    /** Whether a tap may open a card: off while an opened card's screen is shown. */
    public static boolean cardTap = true;

    /** Kinds of card (VenueWalletCardsData.getCardSegrigationType()). */
    static final int CREDIT_CARD = 2;
    static final int OFFERING = 10;
    static final int SV_CARD = 11;
    static final int GOOGLE_PAY = 14;

    /**
     * The item index from the dialog picks the string passed to onWalletItemClick, so this order
     * decides which action name the fragment receives.
     */
    private static final String[] ACTIONS = {"Pay", "Edit", "Delete"};

    private final ImageView image;
    private final TextView name;
    private final TextView detail;
    private final CheckBox check;

    public EcommerceWalletViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.card_item_image);
        name = itemView.findViewById(R.id.card_item_name);
        detail = itemView.findViewById(R.id.card_item_detail);
        check = itemView.findViewById(R.id.card_item_check);
    }

    void bind(final Context context, final VenueWalletCardsData card, final int position, EcommerceConfigData config,
              final boolean cartFlag, final EcommerceWalletMainFragment wallet, final CardlistItemClickListner cardClickListener) {
        final int kind = card.getCardSegrigationType();
        final EcommerceWalletCardsData offer = card.getEcommerceWalletCardsData();
        // A coupon is an offering whose offer has a non-empty token. An offering without one is
        // handled as a plain offer and can't be ticked in split mode.
        final boolean coupon = kind == OFFERING && offer != null && offer.getToken() != null && !offer.getToken().isEmpty();
        final boolean split = EcommerceWalletCategoryViewHolder.splitFlag;
        String imageUrl = null;
        // This image is used when there is no URL to load and no configured drawable matches. It
        // is also the placeholder and error image for the loader.
        int imageId = R.drawable.genericcard;
        if (kind == GOOGLE_PAY) {
            name.setText(R.string.ecommerce_gpay_payment);
            detail.setText("");
        } else if (kind == OFFERING && offer != null) {
            name.setText(offer.getCardOfferName() != null ? offer.getCardOfferName() : offer.getCardName());
            detail.setText(offer.getBenefitValidation() != null ? offer.getBenefitValidation() : offer.getCardDescription());
            imageUrl = offer.getCardImage();
        } else if (kind == SV_CARD) {
            name.setText(card.getName());
            detail.setText(card.getBalance() != null ? context.getString(R.string.ecom_dollar) + card.getBalance() : "");
            imageUrl = card.getImage() != null ? card.getImage().getNormal() : null;
        } else {
            name.setText(card.getOperatorName() != null ? card.getOperatorName() : card.getOperator());
            detail.setText(card.getLast4() != null ? "•••• " + card.getLast4() : "");
            // Any kind not handled above, credit cards included, takes this branch. A configured
            // drawable replaces the generic one, and 0 means no match.
            int configured = configuredImage(context, config, card.getOperator());
            if (configured != 0) {
                imageId = configured;
            }
        }
        if (imageUrl != null && !imageUrl.isEmpty()) {
            ImageLoader.INSTANCE.load(imageUrl).placeholder(imageId).error(imageId).into(image);
        } else {
            image.setImageResource(imageId);
        }

        // Example: in a cart with split mode on, a credit card or a stored value card is tickable,
        // Google Pay never is, and an offering is only when it is a coupon. Outside a cart nothing
        // is tickable.
        final boolean tickable = cartFlag && split && kind != GOOGLE_PAY && (kind != OFFERING || coupon);
        check.setOnCheckedChangeListener(null);
        // An offering is looked up by its offer's id and every other kind by the card's id, the
        // same ids the listener below reports.
        check.setChecked(tickable && wallet.isSplitSelected(kind == OFFERING ? offer.getId() : card.getId()));
        check.setVisibility(tickable ? View.VISIBLE : View.GONE);
        check.setOnCheckedChangeListener((button, checked) -> {
            if (kind == SV_CARD) {
                wallet.selectedSVCard(card.getId(), checked, card);
            } else if (kind == OFFERING) {
                wallet.selectedSplitCouponCard(offer.getId(), checked, card);
            } else {
                wallet.selectedCard(card.getId(), checked, card);
            }
        });

        itemView.setOnClickListener(v -> {
            // A tickable row's tap toggles the box, so the wallet is reached through the
            // checked-change listener and not called directly.
            if (tickable) {
                check.toggle();
            } else if (kind == GOOGLE_PAY) {
                wallet.onGooglePayClick();
            } else if (coupon) {
                wallet.selectedCouponCard(offer.getId(), offer.getToken(), card);
            } else if (kind == OFFERING) {
                wallet.selectedOfferCard(offer != null ? offer.getId() : card.getId(), card);
            } else if (cartFlag) {
                wallet.selectedCard(card.getId(), true, card);
            } else if (cardTap) {
                cardTap = false;
                cardClickListener.onCardListItemClick(card);
            }
        });
        // Only credit cards outside a cart get the Pay/Edit/Delete menu. Every other row has its
        // long-press listener set to null, which clears a listener left on a recycled row.
        itemView.setOnLongClickListener(kind != CREDIT_CARD || cartFlag ? null : (View.OnLongClickListener) v -> {
            new AlertDialog.Builder(context)
                    .setItems(ACTIONS, (dialog, which) -> wallet.onWalletItemClick(card, position, ACTIONS[which]))
                    .show();
            return true;
        });
    }

    /** The drawable that the config names for the card's operator, or 0. */
    private static int configuredImage(Context context, EcommerceConfigData config, String operator) {
        // A missing level of the config, or a null operator, means there is no configured image.
        if (config == null || config.getConfigDict() == null || config.getConfigDict().getCreditCards() == null
                || config.getConfigDict().getCreditCards().getItems() == null || operator == null) {
            return 0;
        }
        for (int i = 0; i < config.getConfigDict().getCreditCards().getItems().size(); i++) {
            if (operator.equals(config.getConfigDict().getCreditCards().getItems().get(i).getOperator())
                    && config.getConfigDict().getCreditCards().getItems().get(i).getCardImage() != null) {
                // The first item whose operator matches and that has an image is used. Its image
                // name is lower-cased before it is resolved to a resource.
                return Utility.getResourceId(config.getConfigDict().getCreditCards().getItems().get(i).getCardImage().toLowerCase(), context);
            }
        }
        return 0;
    }

    public interface CardlistItemClickListner {
        void onCardListItemClick(VenueWalletCardsData venueWalletCardData);
    }
}
