/*
 * Part of the ad service's stand-in: where on a screen an ad goes.
 */
package com.zaltetec.wallpaper.train.wallpaper.hd.ads;

public enum AdPlacement {
    CONTENT
}
