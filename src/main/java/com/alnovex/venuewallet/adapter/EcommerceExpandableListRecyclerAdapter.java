/*
 * Turns a list of categories into flat rows: each category gets one row, followed by its cards
 * while it is expanded. Each adapter instance tracks expansion by category name, but the category
 * list itself is static and so shared by all instances. Row counts and position lookups walk the
 * categories on every call. Subclasses only bind the rows.
 */
package com.alnovex.venuewallet.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alnovex.venuewallet.model.EcommerceWalletCategory;
import com.alnovex.venuewallet.model.VenueWalletCardsData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * A list of categories (parents) whose cards (children) show while the category is expanded. The
 * categories and the split mode are shared by the wallet's one list: setModifiedData swaps the
 * categories shown.
 */
public abstract class EcommerceExpandableListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static boolean isSplitEnable;
    /**
     * Static, so replacing it through setModifiedData changes what every adapter instance shows;
     * it does not notify, so the list redraws only on the next notify.
     */
    protected static ArrayList<EcommerceWalletCategory> categories = new ArrayList<>();

    protected static final int TYPE_PARENT = 0;
    protected static final int TYPE_CHILD = 1;

    /** Names of the expanded categories, so that new data keeps what was open. */
    private final Set<String> expanded = new HashSet<>();

    protected EcommerceExpandableListRecyclerAdapter(ArrayList<EcommerceWalletCategory> data) {
        setModifiedData(data);
    }

    public static void setModifiedData(ArrayList<EcommerceWalletCategory> data) {
        // A null list becomes an empty one, so getItemCount returns 0 instead of failing.
        categories = data != null ? data : new ArrayList<EcommerceWalletCategory>();
    }

    public void expandAllParents() {
        for (EcommerceWalletCategory category : categories) {
            // Categories sharing a name share one expansion state, so they open and close
            // together.
            expanded.add(category.getName());
        }
        notifyDataSetChanged();
    }

    protected void toggleParent(EcommerceWalletCategory category) {
        // remove returns false when the name was not expanded, so one call flips the state either
        // way.
        if (!expanded.remove(category.getName())) {
            expanded.add(category.getName());
        }
        notifyDataSetChanged();
    }

    private int childCount(EcommerceWalletCategory category) {
        // A collapsed category, or one with a null card list, adds no child rows.
        return expanded.contains(category.getName()) && category.getChildItemList() != null ? category.getChildItemList().size() : 0;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (EcommerceWalletCategory category : categories) {
            // Each category adds its own row plus its visible cards: for A expanded with 2 cards
            // and B collapsed, the count is 1+2+1 = 4.
            count += 1 + childCount(category);
        }
        return count;
    }

    /** {parent index, child index or -1 for the parent's own row} of a list position. */
    private int[] locate(int position) {
        // With A expanded (2 cards) and B collapsed: position 2 becomes 1 after A's row, which is
        // below 2, giving {0,1}; position 3 goes 2, then 0 after A's cards, giving {1,-1}, which
        // is B's row.
        for (int i = 0; i < categories.size(); i++) {
            if (position == 0) {
                return new int[]{i, -1};
            }
            position--;
            int children = childCount(categories.get(i));
            if (position < children) {
                return new int[]{i, position};
            }
            position -= children;
        }
        // Reached only for a position at or beyond getItemCount.
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? TYPE_PARENT : TYPE_CHILD;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        EcommerceWalletCategory category = categories.get(at[0]);
        if (at[1] < 0) {
            onBindParentViewHolder(holder, category);
        } else {
            onBindChildViewHolder(holder, category, category.getChildItemList().get(at[1]), at[1]);
        }
    }

    protected abstract void onBindParentViewHolder(RecyclerView.ViewHolder holder, EcommerceWalletCategory category);

    protected abstract void onBindChildViewHolder(RecyclerView.ViewHolder holder, EcommerceWalletCategory category,
                                                  VenueWalletCardsData card, int childPosition);
}
