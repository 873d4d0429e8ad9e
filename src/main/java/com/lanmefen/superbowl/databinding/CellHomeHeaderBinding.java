// The binding class that data binding would generate for layout cell_home_header.xml (see androidx.databinding in stubs/).
package com.lanmefen.superbowl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;
import com.lanmefen.superbowl.R;
import com.lanmefen.superbowl.models.MenuItem;
import com.lanmefen.superbowl.utils.binding_adapters.ImageViewBindingAdapters;

public class CellHomeHeaderBinding extends ViewDataBinding {
    public final ImageView image;
    public final TextView title;
    /**
     * The menu item shown by this header cell; null until setItem is called.
     */
    private MenuItem item;

    private CellHomeHeaderBinding(View root) {
        super(root);
        image = root.findViewById(R.id.image);
        title = root.findViewById(R.id.title);
    }

    public static CellHomeHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new CellHomeHeaderBinding(inflater.inflate(R.layout.cell_home_header, parent, attachToParent));
    }

    public MenuItem getItem() {
        return item;
    }

    /**
     * Stores the item and asks for a rebind; title and image change only in
     * executePendingBindings.
     */
    public void setItem(MenuItem item) {
        this.item = item;
        requestRebind();
    }

    @Override
    public void executePendingBindings() {
        // The title is cleared when item is null, while the image on the next line is left
        // untouched in that case, so a reused header can show an old image with no title.
        title.setText(item == null ? null : item.getTitle());
        if (item != null) ImageViewBindingAdapters.loadMenuImage(image, item);
    }
}
