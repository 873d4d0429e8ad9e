package com.alnovex.venuewallet.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnovex.venuewallet.R;
import com.alnovex.venuewallet.model.EcommerceWalletCategory;
import com.alnovex.venuewallet.notifiers.EcommerceTransferNotifier;

/**
 * A category's title row. The payment category of a cart offers split payment when the cards
 * allow it. Outside a cart the benefits category offers sharing its discounts, and the transfers
 * (a transferable stored value card's balance, or the benefits, and the transfer history) are
 * offered on the stored value cards' category when such a card is there, else on the benefits'.
 */
public class EcommerceWalletCategoryViewHolder extends RecyclerView.ViewHolder {

    /** Whether the wallet's list is in split payment mode. */
    public static boolean splitFlag;

    /** Category types (EcommerceWalletCategory.getType()). */
    static final int TYPE_CREDIT_CARDS = 2;
    static final int TYPE_BENEFITS = 10;
    static final int TYPE_SV_CARDS = 11;
    static final int TYPE_PAYMENT = 13;

    private final TextView title;
    private final CheckBox split;
    private final TextView transfer;
    private final TextView benefits;

    public EcommerceWalletCategoryViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.category_title);
        split = itemView.findViewById(R.id.category_split);
        transfer = itemView.findViewById(R.id.category_transfer);
        benefits = itemView.findViewById(R.id.category_benefits);
    }

    void bind(EcommerceWalletCategory category, boolean cartFlag, boolean isSplitEnable, boolean isTransferEnable,
              boolean isTransferEnableOnScreen, final onSplitClickListner splitClickListener,
              final onBenefitsClickListener benefitsClickListener, final EcommerceTransferNotifier transferNotifier) {
        title.setText(category.getName());
        int type = category.getType();
        split.setOnCheckedChangeListener(null);
        split.setChecked(splitFlag);
        split.setVisibility(cartFlag && isSplitEnable && (type == TYPE_CREDIT_CARDS || type == TYPE_PAYMENT) ? View.VISIBLE : View.GONE);
        split.setOnCheckedChangeListener((button, checked) -> {
            splitFlag = checked;
            splitClickListener.onSplitClick(checked);
        });
        boolean benefitsRow = type == TYPE_BENEFITS && !cartFlag;
        boolean svRow = (type == TYPE_SV_CARDS || type == TYPE_PAYMENT) && !cartFlag;
        benefits.setVisibility(benefitsRow ? View.VISIBLE : View.GONE);
        benefits.setOnClickListener(v -> benefitsClickListener.onBenefitsClick());
        transfer.setVisibility((benefitsRow && isTransferEnableOnScreen) || (svRow && isTransferEnable) ? View.VISIBLE : View.GONE);
        transfer.setOnClickListener(v -> transferNotifier.onTransferClick());
    }

    public interface onSplitClickListner {
        void onSplitClick(boolean split);
    }

    public interface onBenefitsClickListener {
        void onBenefitsClick();
    }
}
