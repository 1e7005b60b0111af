/*
 * One settings object per process, built lazily from the platform's medium animation duration and
 * then shared by every caller.
 */
package com.zaltetec.wallpaper.train.wallpaper.hd;

import android.content.Context;

import java.io.Serializable;

/**
 * What the photo viewer pages read: the length of the caption fade.
 */
public final class ViewerSettings implements Serializable {

    private static ViewerSettings instance;

    public final int captionFadeMillis;

    private ViewerSettings(int captionFadeMillis) {
        this.captionFadeMillis = captionFadeMillis;
    }

    public static ViewerSettings getInstance(Context context) {
        if (instance == null) {
            // Built on the first call only; later calls ignore their context, so the value is
            // whatever the first context's resources gave.
            instance = new ViewerSettings(context.getResources().getInteger(android.R.integer.config_mediumAnimTime));
        }
        return instance;
    }
}
