package com.zaltetec.wallpaper.train.wallpaper.hd;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

public final class LayoutUtils {

    private LayoutUtils() {
    }

    /**
     * Tablet layouts start at a smallest width of 600dp.
     */
    public static boolean isTabletLayout(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * A context with the theme that the manifest gives the named activity.
     */
    public static Context resolveThemeContext(Context context, String className) {
        try {
            int theme = context.getPackageManager().getActivityInfo(new ComponentName(context, className), 0).getThemeResource();
            return new ContextThemeWrapper(context, theme);
        } catch (PackageManager.NameNotFoundException e) {
            return context;
        }
    }

    /**
     * The resource id that the context's theme sets for the attribute, or 0 if it sets none.
     */
    public static int getAttrValue(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true)) {
            return value.resourceId;
        }
        return 0;
    }
}
