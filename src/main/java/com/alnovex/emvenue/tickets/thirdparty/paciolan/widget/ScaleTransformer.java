package com.alnovex.emvenue.tickets.thirdparty.paciolan.widget;

import android.view.View;

/** Shrinks and fades gallery items as they move away from the centre. */
public class ScaleTransformer implements GalleryLayoutManager.ItemTransformer {
    @Override
    public void transformItem(GalleryLayoutManager layoutManager, View item, float fraction) {
        float scale = 1f - 0.3f * Math.abs(fraction);
        item.setScaleX(scale);
        item.setScaleY(scale);
        item.setAlpha(1f - 0.5f * Math.abs(fraction));
    }
}
