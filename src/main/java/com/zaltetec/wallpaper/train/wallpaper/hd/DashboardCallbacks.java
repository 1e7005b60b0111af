package com.zaltetec.wallpaper.train.wallpaper.hd;

import android.content.Context;

/**
 * What the dashboard's adapter asks of its screen.
 */
public interface DashboardCallbacks {

    String[] getClassNamesArray(Context context);

    ItemBindingUtils getItemBindingUtils();
}
