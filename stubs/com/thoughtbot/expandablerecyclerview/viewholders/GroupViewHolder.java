/*
 * Stand-in for com.thoughtbot:expandablerecyclerview (not served): a group's row, which expands or
 * collapses its group when clicked.
 */
package com.thoughtbot.expandablerecyclerview.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /** Set by the adapter: toggles the group at an adapter position, true when it expanded. */
    public interface OnGroupClick {
        boolean onGroupClick(int flatPosition);
    }

    private OnGroupClick listener;

    public GroupViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            if (listener.onGroupClick(getAdapterPosition())) {
                expand();
            } else {
                collapse();
            }
        }
    }

    public void setOnGroupClickListener(OnGroupClick listener) {
        this.listener = listener;
    }

    public void expand() {
    }

    public void collapse() {
    }
}
