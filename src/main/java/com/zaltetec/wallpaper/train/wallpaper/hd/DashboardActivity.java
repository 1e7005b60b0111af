/*
 * Base for grid screens: after AndromoActivity.onCreate has inflated the content, it finds the
 * list and gives it three things: a column grid with getLayoutColumns spans, equal spacing around
 * every item, and the adapter from createAdapter. The other abstract getters describe layout,
 * background, sharing and ads for subclasses. Of them, onCreate itself reads only the column
 * count, the decoration size and the adapter.
 */
package com.zaltetec.wallpaper.train.wallpaper.hd;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * A grid of items, each opening another screen.
 */
public abstract class DashboardActivity extends AndromoActivity {

    /**
     * Activity transitions with shared elements exist from API 21.
     */
    protected boolean useSharedElements = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    protected abstract boolean isHiddenActivity();

    protected abstract boolean isRootDashboard();

    public abstract String[] getClassNamesArray(Context context);

    protected abstract DashboardAdapter createAdapter();

    public abstract ItemBindingUtils getItemBindingUtils();

    protected abstract int getBackgroundImageDrawableId();

    protected abstract boolean getBackgroundImageEnabled();

    protected abstract float getDecorationSize();

    protected abstract int getDecorationType();

    protected abstract boolean getLayoutMatchNaturalSpanSize();

    protected abstract float getLayoutMaxSpanSize();

    protected abstract int getLayoutMaxSpansLandscape();

    protected abstract int getLayoutMaxSpansPortrait();

    protected abstract float getLayoutMinSpanSize();

    protected abstract int getLayoutMinSpans();

    protected abstract int getLayoutColumns();

    protected abstract int getLayoutStyle();

    protected abstract boolean isShareActionEnabled();

    protected abstract boolean getShowAdsOnDashboard();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the content view, set during super.onCreate, to hold a DetachingRecyclerView
        // with id dashboard_list; otherwise the next line throws.
        DetachingRecyclerView recyclerView = findViewById(R.id.dashboard_list);
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, getLayoutColumns()));
        // Half the spacing on every side of each item gives the full spacing between two items.
        final int halfSpace = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                getDecorationSize(), getResources().getDisplayMetrics()) / 2);
        // Every item gets halfSpace on all four sides, so items at the list's edges keep only half
        // the gap. For example, 8dp at density 2 is 16 px, which gives 8 px per side, 16 px
        // between neighbours and 8 px at the edges.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(halfSpace, halfSpace, halfSpace, halfSpace);
            }
        });
        // Attaching the adapter is what makes it fetch its class names and titles, in
        // onAttachedToRecyclerView.
        recyclerView.setAdapter(createAdapter());
    }
}
