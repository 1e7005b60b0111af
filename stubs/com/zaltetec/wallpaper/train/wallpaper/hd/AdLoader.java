/*
 * Stand-in for the ad service, which is not rebuilt here: it serves no ad, so the ad layout is
 * hidden.
 */
package com.zaltetec.wallpaper.train.wallpaper.hd;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.zaltetec.wallpaper.train.wallpaper.hd.ads.AdPlacement;

public final class AdLoader {

    private AdLoader() {
    }

    public static void loadAds(Activity activity, LinearLayout adLayout, AdPlacement placement) {
        adLayout.setVisibility(View.GONE);
    }
}
