/*
 * Drives a real Dashboard_000 under Robolectric and checks the grid: one titled item per entry of
 * activity_000_classes, with distinct colours and a 16:9 image. It also checks that taps start the
 * matching class, that the themes name each screen's app bar, that the span count is right on
 * phone and tablet, and that the adapter is dropped on detach. Each test gets a fresh activity
 * from the field initialisers, but ClickState is static and shared, so a test that changes it puts
 * it back.
 */
package com.zaltetec.wallpaper.train.wallpaper.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zaltetec.wallpaper.train.wallpaper.hd.databinding.DashboardItemBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * setupActivity runs the activity through create, start and resume, so the list has laid out
     * its visible items before any test reads them.
     */
    private final Dashboard_000 dashboard = Robolectric.setupActivity(Dashboard_000.class);
    private final RecyclerView list = (RecyclerView) dashboard.findViewById(R.id.dashboard_list);
    private final String[] classes = dashboard.getResources().getStringArray(R.array.activity_000_classes);

    /**
     * Only positions the list has laid out have a holder; any other position gives null.
     */
    private DashboardItemBinding item(int position) {
        return (DashboardItemBinding) ((ItemViewHolder) list.findViewHolderForAdapterPosition(position)).binding;
    }

    @Test
    public void startShowsTitleAndOneItemPerGallery() {
        assertEquals(dashboard.getString(R.string.Dashboard_000_activity_title), dashboard.getSupportActionBar().getTitle());
        // The root dashboard shows no Up arrow.
        assertEquals(0, dashboard.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        assertEquals(classes.length, list.getAdapter().getItemCount());
        String[] titles = dashboard.getResources().getStringArray(R.array.activity_000_titles);
        for (int i = 0; i < classes.length; i++) {
            DashboardItemBinding binding = item(i);
            assertEquals(titles[i], binding.itemTitle.getText().toString());
            assertTrue(binding.itemImage.getDrawable() instanceof ColorDrawable);
            assertEquals("16:9", ((ConstraintLayout.LayoutParams) binding.itemImage.getLayoutParams()).dimensionRatio);
            // Height should be width × 9 / 16 within one pixel of rounding; for example, 320 wide
            // gives 180.
            assertEquals(binding.itemImage.getWidth() * 9 / 16, binding.itemImage.getHeight(), 1);
        }
        // With hue 360 × position / count, items 0 and 1 differ whenever there are two or more
        // items; for example, four items give hues 0 and 90.
        assertNotEquals(((ColorDrawable) item(0).itemImage.getDrawable()).getColor(),
                ((ColorDrawable) item(1).itemImage.getDrawable()).getColor());
    }

    @Test
    public void tapOpensTheGalleryAtThatPosition() {
        // Holds only when the test runs at API 21 or above.
        assertTrue(dashboard.useSharedElements);
        for (int i = 0; i < classes.length; i++) {
            // Each tap must start the class at the same position and leave ClickState reset;
            // otherwise the double-tap guard would swallow the next iteration's tap.
            item(i).itemRoot.performClick();
            Intent started = shadowOf(dashboard).getNextStartedActivity();
            assertEquals(classes[i], started.getComponent().getClassName());
            assertFalse(ClickState.clicked);
            assertEquals(0, ClickState.clickCount);
        }
    }

    @Test
    public void galleryThemesNameTheirAppBarLayouts() {
        // The first gallery's manifest theme names the image app bar, so getDetailOverridesResId
        // gives UnpinnedWithBackgroundImage. The second names the no-image collapsing bar, giving
        // UnpinnedNoImage, and the dashboard's own theme falls through to the pinned style.
        assertEquals(R.layout.collapsing_app_bar_with_image, LayoutUtils.getAttrValue(
                LayoutUtils.resolveThemeContext(dashboard, classes[0]), R.attr.app_bar_layout));
        assertEquals(R.layout.collapsing_app_bar_no_image, LayoutUtils.getAttrValue(
                LayoutUtils.resolveThemeContext(dashboard, classes[1]), R.attr.app_bar_layout));
        assertEquals(R.layout.standard_app_bar_no_image, LayoutUtils.getAttrValue(dashboard, R.attr.app_bar_layout));
    }

    @Test
    public void positionPastTheListDoesNothing() {
        // Marks a tap as in flight; a position past the list must start nothing and leave the
        // guard untouched.
        ClickState.clicked = true;
        dashboard.onItemClick(list, classes.length, classes.length, item(0));
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        assertTrue(ClickState.clicked);
        // Puts the static flag back so taps in later tests are not ignored.
        ClickState.clicked = false;
    }

    @Test
    public void gridHasTheLayoutColumns() {
        assertTrue(list.getLayoutManager() instanceof ColumnGridLayoutManager);
        // Matches the getLayoutColumns value that DashboardActivity.onCreate hands to the manager.
        assertEquals(4, ((ColumnGridLayoutManager) list.getLayoutManager()).getSpanCount());
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-mdpi")
    public void tabletPicksTheSpanCountClosestToTheScreenColumnWidth() {
        ColumnGridLayoutManager manager = (ColumnGridLayoutManager) list.getLayoutManager();
        // The comment's example: a 1280 screen with base 4 wants 320 wide columns; 1600 / 5 is 320.
        list.measure(1600 | 0x40000000, 800 | 0x40000000);
        list.layout(0, 0, 1600, 800);
        // Five spans give 320 wide columns, matching the reference width; four spans at 1600 would
        // give 400.
        assertEquals(5, manager.calculateSpanCount(4));
        list.layout(0, 0, 1280, 800);
        // At 1280 wide, four spans already give 320, so the base count stays.
        assertEquals(4, manager.calculateSpanCount(4));
    }

    @Test
    public void phoneKeepsTheBaseSpanCount() {
        // Under the default phone configuration, the same 1600 width keeps the base count of 4.
        list.layout(0, 0, 1600, 800);
        assertEquals(4, ((ColumnGridLayoutManager) list.getLayoutManager()).calculateSpanCount(4));
    }

    @Test
    public void recyclerDropsItsAdapterWhenItLeavesTheWindow() {
        assertTrue(list.getAdapter() instanceof DashboardAdapter);
        ((ViewGroup) list.getParent()).removeView(list);
        // Leaving the window makes the DetachingRecyclerView clear its adapter.
        assertNull(list.getAdapter());
    }
}
