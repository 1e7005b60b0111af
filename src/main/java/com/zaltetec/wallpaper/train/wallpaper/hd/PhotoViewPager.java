package com.zaltetec.wallpaper.train.wallpaper.hd;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The galleries' pager of photo pages.
 */
public class PhotoViewPager extends ViewPager {

    /**
     * The page being settled on; the galleries clear it once a page is selected.
     */
    public Object activePage;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
