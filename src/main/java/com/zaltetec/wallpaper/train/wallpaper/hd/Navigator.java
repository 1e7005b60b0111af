package com.zaltetec.wallpaper.train.wallpaper.hd;

import android.app.Activity;
import android.content.Intent;

public final class Navigator {

    private Navigator() {
    }

    /**
     * Starts the activity with the given class name.
     */
    public static void navigate(Activity activity, String className) {
        activity.startActivity(new Intent().setClassName(activity, className));
    }
}
