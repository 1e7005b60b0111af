package com.zaltetec.wallpaper.train.wallpaper.hd;

import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;

/**
 * Binds one dashboard item's title and image into its binding.
 */
public interface ItemBindingUtils {

    void bindItem(ViewDataBinding binding, String title, Drawable image);
}
