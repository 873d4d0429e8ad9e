// The binding class that data binding would generate for layout cell_wallpaper.xml (see androidx.databinding in stubs/).
package com.lanmefen.superbowl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.databinding.ViewDataBinding;
import com.lanmefen.superbowl.R;
import com.lanmefen.superbowl.models.MenuItem;
import com.lanmefen.superbowl.utils.binding_adapters.ImageViewBindingAdapters;

public class CellWallpaperBinding extends ViewDataBinding {
    public final ImageView image;
    /**
     * The menu item whose image this wallpaper cell shows; null until setItem is called.
     */
    private MenuItem item;

    private CellWallpaperBinding(View root) {
        super(root);
        image = root.findViewById(R.id.image);
    }

    public static CellWallpaperBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new CellWallpaperBinding(inflater.inflate(R.layout.cell_wallpaper, parent, attachToParent));
    }

    public MenuItem getItem() {
        return item;
    }

    /**
     * Stores the item and asks for a rebind; the image changes only in executePendingBindings.
     */
    public void setItem(MenuItem item) {
        this.item = item;
        requestRebind();
    }

    @Override
    public void executePendingBindings() {
        // With a null item nothing is loaded, so a reused cell keeps the wallpaper it showed
        // before.
        if (item != null) ImageViewBindingAdapters.loadMenuImage(image, item);
    }
}
