/*
 * A GridLayoutManager that recomputes its span count from the RecyclerView's width each time it is
 * attached to a window. It holds the RecyclerView only through a weak reference, which is cleared
 * on detach. If the view has no width yet, the calculation is retried once from a global layout
 * listener. Every count set is also recorded in columnCount, which becomes the starting point of
 * the next calculation.
 */
package com.zaltetec.wallpaper.train.wallpaper.hd;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {

    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);
    protected int columnCount;

    public ColumnGridLayoutManager(Context context, int columns) {
        super(context, columns);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        columnCount = spanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerViewRef = new WeakReference<>(view);
        int spans = calculateSpanCount(columnCount);
        setSpanCount(spans);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerViewRef = new WeakReference<>(null);
    }

    /**
     * Returns defaultSpanCount unchanged on non-tablet layouts, when no view is attached, or
     * before the view's first layout.
     */
    protected final int calculateSpanCount(int defaultSpanCount) {
        RecyclerView view = recyclerViewRef.get();
        if (view == null) {
            return defaultSpanCount;
        }
        if (view.getWidth() == 0) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(view));
            return defaultSpanCount;
        }
        Context context = view.getContext();
        if (LayoutUtils.isTabletLayout(context)) {
            int viewWidth = view.getWidth();
            // The target column width splits the full screen width into defaultSpanCount columns.
            // The loop tries defaultSpanCount up to defaultSpanCount plus 8 and stops once the gap
            // starts growing again. Example: a default of 4, a 1200 screen and a 1500 view give a
            // target of 300; 4 spans give a gap of 75, 5 give 0 and 6 give 50, which breaks the
            // loop, so 5 is returned.
            int columnWidth = LayoutUtils.screenWidth(context) / defaultSpanCount;
            int calculateSpans = defaultSpanCount;
            int bestDelta = Integer.MAX_VALUE;
            int lastDelta = Integer.MAX_VALUE;
            int bestSpans = calculateSpans;
            // Try a few larger span counts and keep the one whose column width is closest to the target
            for (int i = 0; i < 9; i++) {
                calculateSpans = defaultSpanCount + i;
                int delta = Math.abs((viewWidth / calculateSpans) - columnWidth);
                if (delta < bestDelta) {
                    bestDelta = delta;
                    bestSpans = calculateSpans;
                } else {
                    if (delta > lastDelta) {
                        break;
                    }
                }
                lastDelta = delta;
            }
            return bestSpans;
        }
        return defaultSpanCount;
    }

    protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {

        private RecyclerView recyclerView;

        public SpanCountUpdater(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            // The listener removes itself first so the update runs only once; below Jelly Bean the
            // older removal method is needed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            ((GridLayoutManager) this.recyclerView.getLayoutManager()).setSpanCount(calculateSpanCount(columnCount));
        }
    }
}
