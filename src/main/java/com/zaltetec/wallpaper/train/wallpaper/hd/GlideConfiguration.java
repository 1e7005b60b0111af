package com.zaltetec.wallpaper.train.wallpaper.hd;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

// Prefers ARGB_8888 bitmap decoding
public class GlideConfiguration implements GlideModule {
	
	/**
	 * ARGB_8888 uses 4 bytes per pixel, against 2 for RGB_565.
	 */
	@Override
	public final void a(GlideBuilder builder) {
		builder.decodeFormat = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
	}
}
