package com.zaltetec.wallpaper.train.wallpaper.hd;

/**
 * The dashboard's guard against a double tap: set by the adapter on a click, reset after
 * navigating.
 */
public final class ClickState {

    public static boolean clicked = false;
    public static int clickCount = 0;

    private ClickState() {
    }
}
