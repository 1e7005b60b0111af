package com.zaltetec.wallpaper.train.wallpaper.hd;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * Devices whose wallpaper is set through their own wallpaper picker, decided from android.os.Build.
 */
public final class WallpaperSupport {

    private WallpaperSupport() {
    }

    /**
     * Devices with their own handler always go through the Set-as chooser, so that the handler is
     * reached when the chooser finds no activity.
     */
    public static boolean prefersSetAsChooser() {
        return hasCustomHandler();
    }

    /**
     * Amazon devices set the wallpaper with their own picker.
     */
    public static boolean hasCustomHandler() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Starts the device's wallpaper picker, where the photo saved to Pictures can be chosen.
     */
    public static void handleSetWallpaper(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
