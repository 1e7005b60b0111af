/*
 * Receives a dashboard item's tap, with its view and holder.
 */
package com.zaltetec.wallpaper.train.wallpaper.hd;

import android.view.View;

public interface OnItemClickListener {

    void onItemClick(View view, ItemViewHolder item);
}
