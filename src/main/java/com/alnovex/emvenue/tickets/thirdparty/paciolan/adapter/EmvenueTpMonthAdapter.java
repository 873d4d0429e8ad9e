/*
 * Shows each string of an array as one clickable TextView row in a RecyclerView and reports the
 * tapped row's index to a callback given at construction. The bind step stores the index as the
 * row view's tag, and the click listener reads that tag back, so the reported index follows
 * whatever row a recycled view currently shows.
 */
package com.alnovex.emvenue.tickets.thirdparty.paciolan.adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnovex.emvenue.R;

public class EmvenueTpMonthAdapter extends RecyclerView.Adapter<EmvenueTpMonthAdapter.ViewHolder> {
    /**
     * Rows appear in array order, and getItemCount returns its length, so the array must be
     * non-null before the first layout pass.
     */
    private String[] mDataset;
    private Context context;
    private onItemClick onItemClick;

    public EmvenueTpMonthAdapter(Context context, String[] myDataset, EmvenueTpMonthAdapter.onItemClick onItemClick) {
        mDataset = myDataset;
        this.context = context;
        this.onItemClick = onItemClick;
    }

    @Override
    public EmvenueTpMonthAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The layout's root must be a TextView, because it is cast directly and handed to
        // ViewHolder.
        TextView itemView = (TextView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.emvenue_tp_month_name, parent, false);

        ViewHolder vh = new ViewHolder(itemView);
        return vh;
    }

    /**
     * Reads the default display's size through WindowManager and returns its width in pixels,
     * using the context passed at construction.
     */
    public int getScreenWidth() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    @Override
    public void onBindViewHolder(EmvenueTpMonthAdapter.ViewHolder holder, int position) {
        holder.mTextView.setText(mDataset[position]);
        // the position is read back in the click listener
        holder.mTextView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return mDataset.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;

        /**
         * The listener is attached once per holder, not on each bind, so it takes the position
         * from the tag set in onBindViewHolder instead of capturing one.
         */
        public ViewHolder(TextView v) {
            super(v);
            mTextView = v;
            mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = (int) view.getTag();
                    onItemClick.onClick(pos);

                }
            });
        }


    }


    /**
     * Receives the tapped row's index into the adapter's array.
     */
    public interface onItemClick {
        void onClick(int position);
    }
}
