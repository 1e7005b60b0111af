package com.zaltetec.wallpaper.train.wallpaper.hd;

import android.os.Build;

public final class DeviceCheck {

    private DeviceCheck() {
    }

    /**
     * The first Kindle Fire models let no app change the wallpaper.
     */
    public static boolean isWallpaperRestricted() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER) && Build.MODEL != null && Build.MODEL.startsWith("Kindle Fire");
    }
}
