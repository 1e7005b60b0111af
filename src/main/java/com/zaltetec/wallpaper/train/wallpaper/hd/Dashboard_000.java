/*
 * Root dashboard screen that configures DashboardActivity through overrides and opens entries
 * listed in the activity_000_classes string array. It gives the base class a layout, a
 * DashboardAdapter with a 16:9 item shape, a lazily created binding helper and fixed grid,
 * decoration and ad settings. A click arrives as a view holder and is reduced to the adapter
 * position, item id and binding. The class name at that position is then handed to Navigator, and
 * when shared elements are on, transition names are assigned to the item's views first.
 */
package com.zaltetec.wallpaper.train.wallpaper.hd;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltetec.wallpaper.train.wallpaper.hd.databinding.DashboardItemBinding;

import java.util.ArrayList;

public class Dashboard_000 extends DashboardActivity implements
        OnItemClickListener, DashboardCallbacks {

    /**
     * Static, so one helper is shared by every instance of this screen.
     */
    private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();
    private static final boolean rootDashboard = true;
    /**
     * Static and created on the first getItemBindingUtils call, then reused by all instances.
     */
    private static DefaultItemBindingUtils itemBindingUtils;
    private boolean animateItems = true;
    private boolean useTransitions = true;

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isHiddenActivity() {
        return false;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Dashboard";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Dashboard_000_activity_title);
    }

    @Override
    protected boolean isRootDashboard() {
        return rootDashboard;
    }

    @Override
    public String[] getClassNamesArray(Context context) {
        return context.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        // Because rootDashboard is true, this always returns false and canNavigateUp is never
        // called.
        return !isRootDashboard() && (navigationHelper.canNavigateUp(this, "material"));
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.material_dashboard_vertical_main);
    }

    @Override
    protected DashboardAdapter createAdapter() {
        return new DashboardAdapter(this, this, "16:9");
    }

    @Override
    public void onCreate(Bundle inState) {
        super.onCreate(inState);
        setToolbarTitle(R.string.Dashboard_000_activity_title);
    }

    @Override
    public ItemBindingUtils getItemBindingUtils() {
        if (itemBindingUtils == null) {
            itemBindingUtils = new DefaultItemBindingUtils();
        }
        return itemBindingUtils;
    }

    public Class<DashboardItemBinding> getItemBindingClass() {
        return DashboardItemBinding.class;
    }

    /**
     * Throws ClassCastException when the binding is not a DashboardItemBinding.
     */
    public DashboardItemBinding getBinding(ViewDataBinding dataBinding) throws ClassCastException {
        return DashboardItemBinding.class.cast(dataBinding);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing instance in the task
     * instead of stacking another copy on top.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, Dashboard_000.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    public void onItemClick(View view, ItemViewHolder item) {
        // The holder's current adapter position is used as the index into the class-name array.
        onItemClick(view, item.getAdapterPosition(), item.getItemId(), item.binding);
    }

    public void onItemClick(View view, int position, long itemId, ViewDataBinding dataBinding) {
        String[] classNames = getResources().getStringArray(R.array.activity_000_classes);
        // Positions at or beyond the end of the array are ignored, with no navigation and no
        // click-state reset.
        if (position < classNames.length) {
            String className = classNames[position];
            if (useSharedElements) {
                boolean noImage;
                View statusBarBg;
                View navBarBg;
                boolean useTitle;
                // Reads R.attr.app_bar_layout from the theme context resolved for the target class
                // and maps three known app bar layouts to the noImage and useTitle flags; any
                // other value clears both.
                int appBarLayoutAttr = LayoutUtils.getAttrValue(LayoutUtils.resolveThemeContext(this, className), R.attr.app_bar_layout);
                if (appBarLayoutAttr == R.layout.collapsing_app_bar_with_image) {
                    noImage = false;
                    useTitle = true;
                } else if (appBarLayoutAttr == R.layout.standard_app_bar_no_image) {
                    noImage = true;
                    useTitle = false;
                } else if (appBarLayoutAttr == R.layout.collapsing_app_bar_no_image) {
                    noImage = true;
                    useTitle = true;
                } else {
                    noImage = false;
                    useTitle = false;
                }
                DashboardItemBinding binding = (DashboardItemBinding) dataBinding;
                ConstraintLayout rootLayout = binding.itemRoot;
                if (rootLayout != null) {
                    // Appending the item id keeps transition names distinct across the items of
                    // the list.
                    ViewCompat.setTransitionName(rootLayout, "item_root_" + itemId);
                }
                ImageView imageView = binding.itemImage;
                if (imageView != null) {
                    ViewCompat.setTransitionName(imageView, "item_image_" + itemId);
                }
                statusBarBg = findViewById(android.R.id.statusBarBackground);
                navBarBg = findViewById(android.R.id.navigationBarBackground);
                ArrayList<Pair<View, String>> pairs = new ArrayList<>(8);
                if (imageView != null) {
                    // The image is paired as app_bar_layout when it shows only a ColorDrawable or
                    // the target has no image, and as activity_image otherwise.
                    if ((imageView.getDrawable() instanceof ColorDrawable) || noImage) {
                        pairs.add(Pair.create(imageView, "app_bar_layout"));
                    } else {
                        pairs.add(Pair.create(imageView, "activity_image"));
                    }
                }
                TextView titleView = binding.itemTitle;
                if (titleView != null) {
                    ViewCompat.setTransitionName(titleView, "item_title_" + itemId);
                    // Collapsing app bars pair the title with collapsing_toolbar; the others pair
                    // it with toolbar.
                    if (useTitle) {
                        pairs.add(Pair.create(titleView, "collapsing_toolbar"));
                    } else {
                        pairs.add(Pair.create(titleView, "toolbar"));
                    }
                }
                pairs.add(Pair.create(statusBarBg, "android:status:background"));
                pairs.add(Pair.create(navBarBg, "android:navigation:background"));
                pairs.add(Pair.create(toolbar, "toolbar"));
                Navigator.navigate(this, className);
            } else {
                Navigator.navigate(this, classNames[position]);
            }
            // Clears the ClickState flag and counter after each handled click.
            ClickState.clicked = false;
            ClickState.clickCount = 0;
        }
    }

    private void unbindDrawables(View view) {
        if (view != null) {
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                ((ViewGroup) view).removeAllViews();
            }
        }
    }

    /**
     * Each override from here returns a constant, so the background image, decoration, span
     * limits, layout style, share action, toolbar and dashboard ads are the same for every
     * instance.
     */
    @Override
    protected int getBackgroundImageDrawableId() {
        return 0;
    }

    @Override
    protected boolean getBackgroundImageEnabled() {
        return false;
    }

    @Override
    protected float getDecorationSize() {
        return 4.0f;
    }

    @Override
    protected int getDecorationType() {
        return 1;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean getLayoutMatchNaturalSpanSize() {
        return true;
    }

    @Override
    protected float getLayoutMaxSpanSize() {
        return 0.0f;
    }

    @Override
    protected int getLayoutMaxSpansLandscape() {
        return 5;
    }

    @Override
    protected int getLayoutMaxSpansPortrait() {
        return 4;
    }

    @Override
    protected float getLayoutMinSpanSize() {
        return 180.0f;
    }

    @Override
    protected int getLayoutMinSpans() {
        return 4;
    }

    @Override
    protected int getLayoutColumns() {
        return 4;
    }

    @Override
    protected int getLayoutStyle() {
        return 0;
    }

    @Override
    protected boolean isShareActionEnabled() {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean getShowAdsOnDashboard() {
        return true;
    }
}
