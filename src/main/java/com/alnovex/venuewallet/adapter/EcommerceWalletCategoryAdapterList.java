/*
 * Lays out the wallet's expandable list, with category rows as parents and cards as children, each
 * inflated from its own layout and bound by its own holder. The constructor stores the flags and
 * listeners that each bind passes on. It also writes the split setting into the base class's
 * static field and resets the card holders' static tap gate. Because both are static, the adapter
 * built last sets them for every list that reads them. Tapping a category row expands or collapses
 * it through toggleParent.
 */
package com.alnovex.venuewallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alnovex.venuewallet.R;
import com.alnovex.venuewallet.fragments.EcommerceWalletMainFragment;
import com.alnovex.venuewallet.model.EcommerceConfigData;
import com.alnovex.venuewallet.model.EcommerceWalletCategory;
import com.alnovex.venuewallet.model.VenueWalletCardsData;

import java.util.ArrayList;

/**
 * The wallet's list: each category (credit cards, stored value cards, benefits, coupons, Google
 * Pay) with its cards. A card's tap goes to the wallet screen as its kind and the mode ask.
 */
public class EcommerceWalletCategoryAdapterList extends EcommerceExpandableListRecyclerAdapter {

    private final Context context;
    private final EcommerceConfigData configData;
    /**
     * The fragment receives two kinds of calls: the category rows' transfer taps, as their
     * EcommerceTransferNotifier, and the card rows' selection calls.
     */
    private final EcommerceWalletMainFragment wallet;
    private final boolean cartFlag;
    private final EcommerceWalletCategoryViewHolder.onSplitClickListner splitClickListener;
    /**
     * The category holder uses this to show the transfer action on stored value and payment
     * category rows outside a cart.
     */
    private final boolean isTransferEnable;
    private final EcommerceWalletViewHolder.CardlistItemClickListner cardClickListener;
    private final EcommerceWalletCategoryViewHolder.onBenefitsClickListener benefitsClickListener;
    /**
     * The category holder uses this to show the transfer action on the benefits row outside a
     * cart.
     */
    private final boolean isTransferEnableOnScreen;

    public EcommerceWalletCategoryAdapterList(Context context, ArrayList<EcommerceWalletCategory> categories,
                                              EcommerceConfigData configData, EcommerceWalletMainFragment wallet,
                                              boolean cartFlag,
                                              EcommerceWalletCategoryViewHolder.onSplitClickListner splitClickListener,
                                              boolean isSplitEnable, boolean isTransferEnable,
                                              EcommerceWalletViewHolder.CardlistItemClickListner cardClickListener,
                                              EcommerceWalletCategoryViewHolder.onBenefitsClickListener benefitsClickListener,
                                              boolean isTransferEnableOnScreen) {
        super(categories);
        this.context = context;
        this.configData = configData;
        this.wallet = wallet;
        this.cartFlag = cartFlag;
        this.splitClickListener = splitClickListener;
        // The field is static in the base class, so this value is shared by every instance.
        // onBindParentViewHolder reads it back from there.
        EcommerceExpandableListRecyclerAdapter.isSplitEnable = isSplitEnable;
        this.isTransferEnable = isTransferEnable;
        this.cardClickListener = cardClickListener;
        this.benefitsClickListener = benefitsClickListener;
        this.isTransferEnableOnScreen = isTransferEnableOnScreen;
        // A new wallet list has no card's screen open over it.
        EcommerceWalletViewHolder.cardTap = true;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any view type other than TYPE_PARENT is built as a card row.
        if (viewType == TYPE_PARENT) {
            return new EcommerceWalletCategoryViewHolder(inflater.inflate(R.layout.ecom_wallet_category_item, parent, false));
        }
        return new EcommerceWalletViewHolder(inflater.inflate(R.layout.ecom_wallet_card_item, parent, false));
    }

    @Override
    protected void onBindParentViewHolder(RecyclerView.ViewHolder holder, final EcommerceWalletCategory category) {
        ((EcommerceWalletCategoryViewHolder) holder).bind(category, cartFlag, isSplitEnable, isTransferEnable,
                isTransferEnableOnScreen, splitClickListener, benefitsClickListener, wallet);
        // This is set on every bind so that the listener holds the category now bound to this
        // recycled row.
        holder.itemView.setOnClickListener(v -> toggleParent(category));
    }

    @Override
    protected void onBindChildViewHolder(RecyclerView.ViewHolder holder, EcommerceWalletCategory category,
                                         VenueWalletCardsData card, int childPosition) {
        ((EcommerceWalletViewHolder) holder).bind(context, card, childPosition, configData, cartFlag, wallet, cardClickListener);
    }
}
