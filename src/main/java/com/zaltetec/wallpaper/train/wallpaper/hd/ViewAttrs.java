package com.zaltetec.wallpaper.train.wallpaper.hd;

public final class ViewAttrs {

    private ViewAttrs() {
    }

    public static final class Styleable {

        /**
         * flags, heightRatio, parentId, widthRatio, ascending by id.
         */
        public static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;

        private Styleable() {
        }
    }
}
