/*
 * Wraps an inflated dashboard_item layout and looks up its root, image and title views once, so
 * the adapter and binders reach them as fields. inflate is the only way to build one, which
 * guarantees the view tree comes from that layout.
 */
package com.zaltetec.wallpaper.train.wallpaper.hd.databinding;

import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltetec.wallpaper.train.wallpaper.hd.R;

/**
 * The views of res/layout/dashboard_item.xml.
 */
public class DashboardItemBinding extends ViewDataBinding {

    public final ConstraintLayout itemRoot;
    public final ImageView itemImage;
    public final TextView itemTitle;

    private DashboardItemBinding(View root) {
        super(root);
        // Each lookup returns null if the layout lacks that id, which would leave that field null.
        itemRoot = root.findViewById(R.id.item_root);
        itemImage = root.findViewById(R.id.item_image);
        itemTitle = root.findViewById(R.id.item_title);
    }

    public static DashboardItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new DashboardItemBinding(inflater.inflate(R.layout.dashboard_item, parent, attachToParent));
    }
}
