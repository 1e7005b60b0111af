/*
 * Checks that an AspectRatioImageView whose parentId matches none of its ancestors keeps the full
 * width it is measured with.
 */
package com.zaltetec.wallpaper.train.wallpaper.hd;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AspectRatioImageViewTest {

    @Test
    public void aParentIdThatNoAncestorCarriesLeavesTheSizeUncapped() {
        // The dashboard gives the view a real window and ancestors, from the content frame
        // upwards, none of which carries the id pager.
        Dashboard_000 dashboard = Robolectric.setupActivity(Dashboard_000.class);
        AspectRatioImageView photo = new AspectRatioImageView(dashboard, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.parentId, "@id/pager")
                .addAttribute(R.attr.widthRatio, "0.5")
                .build());
        ((ViewGroup) dashboard.findViewById(android.R.id.content)).addView(photo);
        // An exact 300 by 200 spec; with no ancestor to cap it, the measured width must stay at
        // 300.
        photo.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        assertEquals(300, photo.getMeasuredWidth());
    }
}
