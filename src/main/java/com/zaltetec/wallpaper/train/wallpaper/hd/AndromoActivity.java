/*
 * Common base of the app's activities: subclasses answer a set of abstract questions, and onCreate
 * uses the answers to pick theme overrides, inflate the content and wire up the toolbar. For a
 * detail screen, the style overrides are applied to the theme before super.onCreate, so every view
 * inflated afterwards sees them. Up in the toolbar always restarts the dashboard and finishes the
 * current screen.
 */
package com.zaltetec.wallpaper.train.wallpaper.hd;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import java.util.Arrays;

/**
 * Base of every screen: applies the detail style overrides, sets the content view and the toolbar,
 * and returns to the dashboard on Up.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    protected Toolbar toolbar;

    protected abstract boolean isDetailActivity();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract String getActivityTitleForAnalytics();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isParentReachable();

    protected abstract void setContentView();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isToolbarEnabled();

    /**
     * The detail style that matches the app bar layout this activity's theme names.
     */
    protected int getDetailOverridesResId() {
        int appBarLayout = LayoutUtils.getAttrValue(this, R.attr.app_bar_layout);
        if (appBarLayout == R.layout.collapsing_app_bar_with_image) {
            return R.style.DetailOverrides_UnpinnedWithBackgroundImage;
        } else if (appBarLayout == R.layout.collapsing_app_bar_no_image) {
            return R.style.DetailOverrides_UnpinnedNoImage;
        }
        // Also reached when the theme sets no app_bar_layout, because getAttrValue then gives 0,
        // which matches neither layout; a theme naming standard_app_bar_no_image lands here too.
        return R.style.DetailOverrides_PinnedNoImage;
    }

    public void onDelayedAdLoad() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            // Must run before super.onCreate and setContentView, because views inflated before the
            // style is applied would not pick it up; true lets the overrides replace attributes
            // the theme already sets.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        // Layouts without a view whose id is toolbar give null, which the next check tolerates.
        toolbar = findViewById(R.id.toolbar);
        if (isToolbarEnabled() && toolbar != null) {
            setSupportActionBar(toolbar);
            // getSupportActionBar is non-null right after setSupportActionBar with a toolbar, so
            // no check is needed here.
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    /**
     * Falls back to the activity title when no support action bar exists, for example when the
     * toolbar is disabled or missing from the layout.
     */
    protected void setToolbarTitle(int titleResId) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(titleResId);
        } else {
            setTitle(titleResId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // finish removes this screen, so Back from the dashboard does not lead here again.
            startActivity(Dashboard_000.createIntent(this));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class NavigationHelper {

        /**
         * True when the activity's class is one of its parent's items.
         */
        public boolean canNavigateUp(AndromoActivity activity, String style) {
            // Compares the fully qualified runtime class name, so entries must be full class
            // names.
            return Arrays.asList(activity.getParentClassNamesArray()).contains(activity.getClass().getName());
        }
    }
}
