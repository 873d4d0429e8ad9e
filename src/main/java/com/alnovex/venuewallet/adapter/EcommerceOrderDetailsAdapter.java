/*
 * Shows one row per payment item of the request's payment summary, with the item's title and its
 * amount formatted as dollars. A missing request, summary or item list leaves the list empty.
 */
package com.alnovex.venuewallet.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alnovex.venuewallet.R;
import com.alnovex.venuewallet.model.EmvPaymentItem;
import com.alnovex.venuewallet.model.EmvPaymentRequest;
import com.alnovex.venuewallet.utils.EcommerceWalletUtility;

import java.util.ArrayList;

/** The order's lines (the payment summary's items) with their amounts. */
public class EcommerceOrderDetailsAdapter extends RecyclerView.Adapter<EcommerceOrderDetailsAdapter.ItemHolder> {

    private final Activity activity;
    private final ArrayList<EmvPaymentItem> items;

    public EcommerceOrderDetailsAdapter(Activity activity, EmvPaymentRequest paymentRequest) {
        this.activity = activity;
        // Any missing link in the chain gives an empty list, so the adapter always has a non-null
        // list and getItemCount can be 0.
        items = paymentRequest != null && paymentRequest.getEmvPaymentSummary() != null
                && paymentRequest.getEmvPaymentSummary().getPaymentItems() != null
                ? paymentRequest.getEmvPaymentSummary().getPaymentItems() : new ArrayList<EmvPaymentItem>();
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated without being attached, because RecyclerView attaches the holder's
        // view itself.
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ecom_order_detail_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        EmvPaymentItem item = items.get(position);
        holder.title.setText(item.getItemTitle());
        // A null amount shows as blank rather than failing; otherwise the amount is rounded to two
        // decimals and given the dollar-sign string resource as a prefix.
        holder.amount.setText(item.getAmount() == null ? ""
                : activity.getString(R.string.ecom_dollar) + EcommerceWalletUtility.roundTwoDecimals(item.getAmount()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView amount;

        ItemHolder(View itemView) {
            super(itemView);
            // The views are looked up once per holder, so binding a recycled row needs no further
            // lookups.
            title = itemView.findViewById(R.id.order_item_title);
            amount = itemView.findViewById(R.id.order_item_amount);
        }
    }
}
