/*
 * Shows a swipeable gallery of photos bundled as assets and lets the user toggle captions, share
 * the current photo, or set it as wallpaper. PhotoPagerAdapter builds one PhotoViewerFragment per
 * entry of the photo file array and keeps weak references to the live fragments, so the caption
 * toggle and the page-change callbacks can push captionsOn to them. Sharing copies the asset into
 * app storage and hands it out through a provider URI. A wallpaper request first obtains
 * write-storage permission, then either streams the asset to WallpaperManager or copies it into
 * the public pictures folder and offers a set-as chooser. A receiver registered in onCreate and
 * unregistered in onDestroy shows a success toast only while wallpaperPending is set.
 */
package com.zaltetec.wallpaper.train.wallpaper.hd;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zaltetec.wallpaper.train.wallpaper.hd.ads.AdPlacement;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery185621_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {

    int startIndex = -1;
    //This is the ViewPager, which is populated with photo fragments (via a PhotoPagerAdapter)
    PhotoViewPager pager;
    //This adapter populates the ViewPager
    PhotoPagerAdapter pagerAdapter;
    // When set to true, uses index in onCreate to change
    // pager.setCurrentItem to index value in the intent.
    private boolean useIntentIndex = true;
    // Set to false in order to hide all wallpapers.
    private boolean wallpaperAllowed = !DeviceCheck.isWallpaperRestricted();
    // Set to false in order to hide all share options.
    private boolean shareAllowed = true;
    // Set to false in order to hide caption option from the Options Menu.
    private boolean captionsEnabled = true;
    // BroadcastReceivers
    private final WallpaperChangedReceiver wallpaperReceiver = new WallpaperChangedReceiver();
    // Wallpaper helper variables
    private boolean wallpaperPending = false;
    /**
     * The single caption state for the whole gallery: new fragments take it in getItem, the page
     * callbacks and the menu toggle push it to live fragments, and it is saved under
     * "CaptionState" across recreation.
     */
    private boolean captionsOn = captionsEnabled;

    // Viewer settings passed to each photo fragment
    private ViewerSettings viewerSettings = null;
    /**
     * Static, so one helper is shared by every instance of this activity; here it is only
     * consulted by isParentReachable.
     */
    private static NavigationHelper navigationHelper = new NavigationHelper();

    @Override
    protected boolean isParentReachable() {
        // Up navigation is offered only when the helper reports a reachable parent for the
        // "material" style.
        return navigationHelper.canNavigateUp(this, "material");
    }

    @Override
    protected int getDetailOverridesResId() {
        // Swaps each of the two unpinned detail styles for its pinned counterpart, with or without
        // a background image, so this screen always gets a pinned variant; any other style id
        // passes through unchanged.
        int resId = super.getDetailOverridesResId();

        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
            resId = R.style.DetailOverrides_PinnedNoImage;
        }

        return resId;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Creates an array of activity classnames using the activity
     * name string resource array
     * @return Returns an array containing the class names of the parent activities
     */
    @Override
    public String[] getParentClassNamesArray()
    {
        // The parent activity class names come from a string array resource, so changing the
        // parents means editing that array, not this code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery185621_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        // A fixed type label sent to analytics alongside the resource-based title above.
        return "Photo";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected void setContentView() {
        // The layout must provide the pager and contentAdLayout views that onCreate looks up.
        setContentView(R.layout.photo_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The lookups of pager and contentAdLayout below rely on the layout being in place once
        // this call returns.
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery185621_activity_title);

        // Load any saved settings
        if (savedInstanceState != null) {
            // With no "CaptionState" key the default is true, not captionsEnabled;
            // onRestoreInstanceState reads the same key again later.
            captionsOn = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsOn = captionsEnabled;
        }

        // Assigned before the adapter is attached, because getItem passes viewerSettings to every
        // fragment it creates.
        viewerSettings = ViewerSettings.getInstance(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; without that the activity would leak the
        // receiver.
        registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        //Set up the ViewPager, with the adapter setting the views for the pager
        pager = findViewById(R.id.pager);

        // Converts 16 dp to pixels for the gap between pages; for example, at a display density of
        // 2.0 the margin is 32 px.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, getResources().getDisplayMetrics()));

        pager.setAdapter(pagerAdapter);

        // Use setOnPageChangeListener to slide in the various views depending on where you currently are.
        pager.setOnPageChangeListener(this);

        // Check if there is an intent for a specific index.
        if (useIntentIndex) {
            // -1 means no page was requested. A missing extras bundle or a missing
            // "index_position" key leaves it at -1, and the pager stays on its first page.
            int index = -1;

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                index = extras.getInt("index_position", -1);
            }

            if (index != -1) {
                // Passing false jumps straight to the page without a swipe animation.
                pager.setCurrentItem(index, false);
            }
        }

        final LinearLayout adLayout = findViewById(R.id.contentAdLayout);

        // Ads go into contentAdLayout; onDelayedAdLoad repeats this call into the same layout.
        AdLoader.loadAds(this, adLayout, AdPlacement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the registration made in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        final LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAds(this, adLayout, AdPlacement.CONTENT);
    }

    /**
     * Returns a ready ACTION_SEND intent, or null when sharing is off, the position has no photo,
     * or copying fails. The asset is copied to a real file first because other apps cannot read
     * files packed inside the app.
     */
    private Intent buildShareIntent(int position) {
        if (shareAllowed) {
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("image/*");

            String fileName = getPhotoPath(position);

            if (fileName != "") {
                String extension = fileName.substring(fileName.lastIndexOf("."));

                // To be sent the file has to be:
                // 1. Moved off assets (IE the app)
                // 2. Set permissions

                String tempFileName = System.currentTimeMillis() + extension;
                File file = new File(getFilesDir(), tempFileName);

                // allows writing to the created empty file; both streams are closed when the try
                // ends, whether the copy succeeds or fails
                try (InputStream is = getAssets().open(fileName);
                     FileOutputStream fos = new FileOutputStream(file)) {
                    byte[] buffer = new byte[1024];
                    int len = 0;

                    // Copies in chunks of up to 1024 bytes until read returns -1 at end of stream.
                    while ((len = is.read(buffer, 0, 1024)) > 0) {
                        fos.write(buffer, 0, len);
                    }

                    // The authority is the package name plus ".provider"; the returned content URI
                    // points at the copy in getFilesDir().
                    Uri imageUri = FileProviderWrapper.getUriForFile(
                            getApplicationContext(),
                            getPackageName() + ".provider",
                            file);
                    // Without this grant the receiving app could not open the content URI.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

                    return shareIntent;
                } catch (Exception e) {
                    // Any failure during the copy or URI creation yields null, and callers then
                    // share nothing.
                    return null;
                }
            }
        }

        return null;
    }

    private Intent createShareChooser(int position) {
        if (shareAllowed) {
            Intent shareIntent = buildShareIntent(position);
            if (shareIntent != null) {
                // Wraps the intent in a system chooser titled share_using; a null from
                // buildShareIntent passes through as null.
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }

        return null;
    }

    private String getPhotoPath(int position) {
        // The array index equals the pager position. Out-of-range positions and empty entries give
        // "", and callers treat "" as having no photo. For example, an entry "p.jpg" becomes the
        // asset path "Gallery185621/gallery_828894_724619_185621/p.jpg".
        String photo_files[] = getResources().getStringArray(R.array.Gallery185621_photo_files);

        if (position < 0 || position >= photo_files.length || photo_files[position] == "") {
            return "";
        } else {
            return "Gallery185621/gallery_828894_724619_185621/" + photo_files[position];
        }
    }

    // Sets the caption state for the fragment at the given position
    private void updateFragment(int position, boolean visible, boolean animate) {
        // instantiateItem returns the existing fragment for the position or creates one through
        // getItem, and it refreshes the adapter's weak-reference entry either way.
        if (position >= 0 && position < pagerAdapter.getCount()) {
            PhotoViewerFragment frag = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
            if (frag != null) {
                frag.setCaptionsVisible(visible, animate);
            }
        }
    }

    // Methods relating to listening for page changes
    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * position is the left of the two pages that can be visible mid-swipe, so both that page and
     * the one to its right get the current caption state.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While the user is scrolling there are no animations, captions are just turned on and off.

        // Make the two *visible* pages the one we are currently scrolling to.
        updateFragment(position, captionsOn, false);
        // At the last page position + 1 equals the count, and updateFragment's range check drops it.
        updateFragment(position + 1, captionsOn, false);
    }

    @Override
    public final void onPageSelected(int position) {
        // Clears the pager's activePage each time a page is settled on.
        pager.activePage = null;

        // Update captions on the page that was settled on.
        updateFragment(position, captionsOn, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated first and then trimmed, so the captions and wallpaper items appear
        // only when their flags allow.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        // If captions are disabled, remove the menu option for turning them on and off.
        if (menu != null) {
            // If captions aren't enabled, remove from the toolbar menu.
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }

            // If wallpaper is not allowed, remove it from the menu.
            if (!wallpaperAllowed) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        // One of the rare cases where we create the menu item in code not XML, only do this if share is allowed.
        if (shareAllowed) {
            // Uses R.id.share, which is the id onOptionsItemSelected matches; the item always
            // shows as a toolbar action with the share icon.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);

            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.share:
                // Shares the page showing at tap time; when the chooser is null nothing opens.
                Intent shareIntent = createShareChooser(pager.getCurrentItem());
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                return true;

            case R.id.captions:
                // Toggle captions and refresh the current fragment
                captionsOn = !captionsOn;

                // The current page gets the fade; every other fragment still alive is switched
                // instantly through the weak-reference map.
                int currentItem = pager.getCurrentItem();

                // Animation is more noticeable when user clicks
                updateFragment(currentItem, captionsOn, true);

                // All other fragments don't have an fade animation
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment fragment = null;
                    // Positions never instantiated, or whose fragment was destroyed or collected,
                    // yield null and are skipped. Such pages read captionsOn when getItem next
                    // builds them.
                    WeakReference<Fragment> weakRef = pagerAdapter.fragments.get(i);
                    if (weakRef != null) {
                        fragment = weakRef.get();
                    }
                    PhotoViewerFragment frag = (PhotoViewerFragment) fragment;
                    if (i != currentItem && frag != null) {
                        frag.setCaptionsVisible(captionsOn, false);
                    }
                }

                return true;

            case R.id.set_as_wallpaper:
                // May only request permission here; the wallpaper is then applied later from
                // onRequestPermissionsResult.
                setCurrentAsWallpaper();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setCurrentAsWallpaper() {
        // Code 2 is the one onRequestPermissionsResult handles; the dialog listener reads this
        // field when it is clicked, and the direct request below passes the same literal.
        permissionRequestCode = 2;

        int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
        if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
            // Android reports that a rationale should be shown, typically after an earlier denial,
            // so an explanation dialog comes first. Otherwise the system prompt is shown directly.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE)) {
                showPermissionDialog(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // The same listener is attached to both buttons, so only the positive one
                        // requests the permission.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery185621_Content.this, new String[]{WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        }
                    }
                });
            } else {
                ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            // With permission already granted the wallpaper is applied at once, with no callback
            // round trip.
            applyWallpaper(pager.getCurrentItem());
        }
    }

    private void showPermissionDialog(String message, DialogInterface.OnClickListener onClickListener) {
        // Both buttons share one listener, which tells them apart by the which argument.
        android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create();
        dialog.show();
    }

    private int permissionRequestCode;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // The result arrays are empty when the request is cancelled, and a denial does
                // nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Applies whichever page is current when the result arrives, which can differ
                    // from the page showing at the request if the user swiped meanwhile.
                    applyWallpaper(pager.getCurrentItem());
                    return;
                }
                return;
            default:
                // Other request codes are left to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    // Context Menu Code
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Every item uses item id 0, so items are told apart by group id: 1 for wallpaper and 3
        // for share; these groups drive the switch in onContextItemSelected.
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        // Add wallpaper change item if supported
        if (wallpaperAllowed) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareAllowed) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Acts on the current pager page, not on the view that opened the menu.
        int pos = pager.getCurrentItem();

        if (pos == -1) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 1:
                if (wallpaperAllowed) {
                    // Wallpaper selected
                    setCurrentAsWallpaper();
                }
                break;

            // Group 2 is never added by onCreateContextMenu, so this case only consumes the event.
            case 2:
                break;

            case 3:
                if (shareAllowed) {
                    // Share selected
                    Intent shareIntent = createShareChooser(pos);

                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                break;

            default:
                return super.onContextItemSelected(item);
        }

        return true;
    }

    // Wallpaper specific code
    private void applyWallpaper(int position) {
        // Streams the asset straight to WallpaperManager only below Gingerbread and only when the
        // set-as chooser is not preferred; every other case goes through launchSetAsChooser.
        if (wallpaperAllowed) {
            // Before Gingerbread, unless the set-as chooser is preferred, the wallpaper is set directly;
            // otherwise the image is handed to a set-as chooser.
            if ((Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD) && (WallpaperSupport.prefersSetAsChooser() == false)) {
                // Set the wallpaper using WallpaperManager.
                {
                    String photoPath = getPhotoPath(position);

                    if (photoPath != "") {
                        try {
                            // Set before setStream so the WALLPAPER_CHANGED broadcast produces the
                            // success toast; reset on IOException so a later unrelated change does
                            // not report success.
                            wallpaperPending = true;

                            try (InputStream wallpaperStream = getResources().getAssets().open(photoPath)) {
                                WallpaperManager.getInstance(Gallery185621_Content.this).setStream(wallpaperStream);
                            }
                        } catch (IOException e) {
                            wallpaperPending = false;
                            Toast.makeText(Gallery185621_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } else {
                launchSetAsChooser(position);
            }
        }
    }

    /**
     * Copies the photo into the public pictures folder, resolves a MediaStore content URI for the
     * copy, and offers an ACTION_ATTACH_DATA chooser. It falls back to a device handler or
     * WallpaperManager when no chooser activity exists.
     */
    private void launchSetAsChooser(int position) {
        if (wallpaperAllowed) {
            String photoPath = getPhotoPath(position);

            if (photoPath != "") {
                // Set the wallpaper using the new setAs UI, the user can chose what to do

                // Note the use of true to ensure wallpaper version is created.
                Uri imageUri = saveImageToPictures(position, wallpaperAllowed);
                Uri attachUri = findMediaUri(Gallery185621_Content.this, new File(imageUri.getPath()));
                if (attachUri != null) {
                    // Setup the intent to pass image to set as wallpaper.
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(attachUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The receiving app needs these grants to open the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chosen activity start in its own task.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // Launch the intent to set-as the wallpaper
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {
                        // No chooser available: use the device specific handler or set the wallpaper directly
                        if (WallpaperSupport.hasCustomHandler()) {
                            WallpaperSupport.handleSetWallpaper(Gallery185621_Content.this);
                        } else {
                            // Set the wallpaper using WallpaperManager.
                            try {
                                if (photoPath != "") {
                                    try {
                                        wallpaperPending = true;

                                        try (InputStream wallpaperStream = getResources().getAssets().open(photoPath)) {
                                            WallpaperManager.getInstance(Gallery185621_Content.this).setStream(wallpaperStream);
                                        }
                                    } catch (IOException ex) {
                                        wallpaperPending = false;
                                        Toast.makeText(Gallery185621_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException ex) {
                                // ignored
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the content URI of the MediaStore row whose DATA column equals the file's absolute
     * path. If no row exists and the file does, it inserts a row holding only that path and
     * returns the new URI; otherwise it returns null. For example, a match with id 42 gives
     * EXTERNAL_CONTENT_URI with "/42" appended.
     */
    private static Uri findMediaUri(Context context, File imageFile) {
        final String imagePath = imageFile.getAbsolutePath();
        final Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{imagePath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            // The cursor is closed on both branches before returning.
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else {
            if (cursor != null) cursor.close();
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, imagePath);

                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * Copies the asset at position into an app-named folder under Pictures and asks the media
     * scanner to index the copy, returning its file URI, or null when the position has no photo.
     * Example: asset ".../p.jpg" with isWallpaper true is saved as "wallpaper.jpg", or
     * "wallpaper1.jpg" if that already exists.
     */
    private Uri saveImageToPictures(int position, boolean isWallpaper) {
        String photoPath = getPhotoPath(position);
        Uri assetUri = null;
        if (photoPath != "") {
            assetUri = Uri.parse(photoPath);
        }
        if (assetUri == null) {
            return null;
        }
        // Get file name and extension
        String originalFileName = assetUri.getLastPathSegment();
        // The extension keeps its dot and comes from the asset name even for wallpaper copies, so
        // a PNG asset is saved as "wallpaper.png".
        String fileType = originalFileName.substring(originalFileName.lastIndexOf("."));
        String fileName = originalFileName;
        if (isWallpaper) {
            fileName = "wallpaper";
            if (originalFileName == null || "".equals(originalFileName)) {
                fileType = ".jpg";
            }
        } else {
            if (originalFileName == null || "".equals(originalFileName)) {
                fileName = "image";
                fileType = ".jpg";
            }
        }
        File path = null;
        // From Froyo on, the public Pictures directory API is used; older versions build the
        // equivalent path under the external storage root by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            path = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), File.separator + "Train Wallpaper HD");
        } else {
            path = new File(android.os.Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Train Wallpaper HD");
        }
        if (!path.exists()) {
            // Creates any missing parent folders so the copy below has somewhere to go.
            path.mkdirs();
        }
        File outFile = null;
        Uri uri = null;
        String outputImagePath = path.getAbsolutePath();
        if (outputImagePath != null) {
            outputImagePath = uniqueFileName(outputImagePath, fileName, fileType);
        }
        if (outputImagePath != null) {
            uri = Uri.parse(outputImagePath);
            if (uri != null) {
                outFile = new File(uri.getPath());
            }
        }
        if (outFile != null) {
            try {
                copyStream(getResources().getAssets().openFd(photoPath), outFile);
                // The scan broadcast makes the new file visible in the media store and gallery
                // apps.
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                sendBroadcast(scanIntent);
            } catch (IOException e) {
                // On an IOException the stack trace is printed and the URI is still returned to
                // the caller.
                e.printStackTrace();
            }
        }
        return uri;
    }

    private static String uniqueFileName(String path, String fileName, String fileType) {
        // Set file name with extension
        String pathName = fileName + fileType;
        // Create file object
        File file = new File(path, pathName);
        // Counter variable
        int counter = 0;
        // Loop until file not found
        while (file.exists()) {
            // Increment counter by 1
            counter += 1;
            // Append count and file extension to file name
            pathName = fileName + counter + fileType;
            file = new File(path, pathName);
        }
        return "file://" + path + File.separator + pathName;
    }

    /**
     * Copies the whole asset through buffered streams in 8 KB chunks. Both streams are closed in
     * finally, input first, and any IOException is printed and rethrown.
     */
    private static void copyStream(AssetFileDescriptor assetFileDescriptor, File outFile) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new BufferedInputStream(assetFileDescriptor.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(outFile));
            byte[] buffer = new byte[8192];
            int length;

            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }

                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    // BroadcastReceiver for Wallpaper Changed
    final class WallpaperChangedReceiver extends BroadcastReceiver {
        /**
         * An inner class so it can read and clear the activity's wallpaperPending; each pending
         * request produces at most one toast.
         */
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            // Stored under the key that onCreate and onRestoreInstanceState read back.
            savedInstanceState.putBoolean("CaptionState", captionsOn);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restored before the base class restores the rest of the state, with the same default
            // of true as in onCreate.
            captionsOn = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps a pager position to its live fragment. Weak references mean the map never keeps a
         * destroyed fragment in memory; a cleared reference returns null from get().
         */
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            // The page count is the length of the photo file array; getItem assumes the title and
            // caption arrays are at least as long.
            return getResources().getStringArray(R.array.Gallery185621_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Resources res = getResources();

            if (res != null) {
                String photo_files[] = res.getStringArray(R.array.Gallery185621_photo_files);
                String photo_titles[] = res.getStringArray(R.array.Gallery185621_photo_titles);
                String photo_captions[] = res.getStringArray(R.array.Gallery185621_photo_captions);

                if (photo_files != null && photo_titles != null && photo_captions != null) {
                    // Each fragment starts with the captionsOn value of its creation time; later
                    // changes reach it through updateFragment or the caption toggle.
                    return PhotoViewerFragment.newInstance("Gallery185621/gallery_828894_724619_185621/" + photo_files[position], photo_titles[position], photo_captions[position], captionsOn, viewerSettings);
                }
            }

            return null;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            // Clears the reference but leaves its key in the map, so later lookups for this
            // position get null until instantiateItem stores a fresh one.
            WeakReference<Fragment> weakRef = fragments.get(position);
            if (weakRef != null) {
                weakRef.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The base adapter returns the existing fragment for the position or creates one
            // through getItem; either way the stored weak reference is replaced so it points at
            // the fragment now in use.
            Object obj = super.instantiateItem(container, position);

            if (obj != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) obj;

                // save the appropriate reference depending on position
                WeakReference<Fragment> weakRef = fragments.get(position);
                if (weakRef != null) {
                    weakRef.clear();
                }
                fragments.put(position, new WeakReference<Fragment>(fragment));
            }

            return obj;
        }
    }
}
