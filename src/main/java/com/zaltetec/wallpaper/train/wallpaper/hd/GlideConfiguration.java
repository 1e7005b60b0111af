/*
 * Configures Glide through its module hook: applyOptions sets the decode format on the builder
 * before Glide is built, and registerComponents adds nothing.
 */
package com.zaltetec.wallpaper.train.wallpaper.hd;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

// Prefers ARGB_8888 bitmap decoding
public class GlideConfiguration implements GlideModule {
	
	@Override
	public final void applyOptions(Context context, GlideBuilder builder) {
		builder.setDecodeFormat(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888);
	}

	@Override
	public final void registerComponents(Context context, Glide glide) {
	}
}
