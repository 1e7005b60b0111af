/*
 * Fills in one dashboard item: the title text and the placeholder image that the adapter passes
 * in.
 */
package com.zaltetec.wallpaper.train.wallpaper.hd;

import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;

import com.zaltetec.wallpaper.train.wallpaper.hd.databinding.DashboardItemBinding;

public class DefaultItemBindingUtils implements ItemBindingUtils {

    @Override
    public void bindItem(ViewDataBinding binding, String title, Drawable image) {
        // The cast requires a DashboardItemBinding; any other binding throws ClassCastException.
        DashboardItemBinding itemBinding = (DashboardItemBinding) binding;
        itemBinding.itemTitle.setText(title);
        itemBinding.itemImage.setImageDrawable(image);
    }
}
