/*
 * Checks a gallery activity's share and set-as-wallpaper flows under Robolectric, once for each
 * gallery row that GalleryTest.galleries returns. Each test opens the gallery lazily at photo
 * position 1. It drives the gallery through the options menu, the photo's context menu or the
 * permission callbacks. It then inspects the started intents, the files written, the wallpaper
 * bitmap or the toasts. Expected bytes are read from the same asset the gallery shows. A media
 * provider registered before each test gives out ids in the order paths are queried, and TestHost
 * clears Glide and FileProvider state after each test.
 */
package com.zaltetec.wallpaper.train.wallpaper.hd;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class ShareWallpaperTest {

    /**
     * The pattern "{1}" labels each run with the second parameter, the gallery's name.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{1}")
    public static Collection<Object[]> galleries() {
        return GalleryTest.galleries();
    }

    /**
     * galleryClass and name are fixed for each parameter row, while gallery is built on first use
     * by gallery() and belongs to a single test, because the runner makes a new instance for every
     * test.
     */
    private final Class<? extends AndromoActivity> galleryClass;
    private final String name;
    private AndromoActivity gallery;

    public ShareWallpaperTest(Class<? extends AndromoActivity> galleryClass, String name) {
        this.galleryClass = galleryClass;
        this.name = name;
    }

    @Before
    public void indexSharedStorage() {
        // The provider must be registered before the gallery opens so that set-as lookups find
        // each written picture; it answers 1 for the first existing path queried and 2 for the
        // next new one.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new TestHost.IndexedMediaStore());
    }

    @After
    public void tearDown() throws Exception {
        TestHost.tearDown();
    }

    private AndromoActivity gallery() {
        if (gallery == null) {
            // The gallery opens at index_position 1, so every assertion concerns the second photo,
            // and currentAsset reads files[1] to match.
            gallery = GalleryTest.open(galleryClass, new Intent().putExtra("index_position", 1)).get();
        }
        return gallery;
    }

    private byte[] currentAsset() throws IOException {
        // Reads the string array named after the gallery plus "_photo_files" from the gallery's
        // own package.
        String[] files = gallery().getResources().getStringArray(gallery().getResources().getIdentifier(
                name + "_photo_files", "array", gallery().getPackageName()));
        // The folder is the name, then a fixed prefix, then whatever follows "Gallery" in the
        // name; for a name "GalleryX" the folder ends in "_X/".
        String folder = name + "/gallery_828894_724619_" + name.substring("Gallery".length()) + "/";
        try (InputStream in = gallery().getAssets().open(folder + files[1])) {
            return in.readAllBytes();
        }
    }

    private ContextMenuBuilder photoContextMenu() {
        // A new menu is built on each call, so the items reflect the ShadowBuild values set at
        // that moment.
        ContextMenuBuilder menu = new ContextMenuBuilder(gallery());
        GalleryTest.page(gallery(), 1).getView().findViewById(R.id.photo).createContextMenu(menu);
        return menu;
    }

    /**
     * Returns the first item in the group, or null if there is none;
     * contextMenuHasTitleAndBothItems and restrictedDeviceHidesTheWallpaperItem show that group 3
     * is the share item and group 1 the wallpaper item.
     */
    private MenuItem contextItem(int group) {
        ContextMenuBuilder menu = photoContextMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == group) {
                return menu.getItem(i);
            }
        }
        return null;
    }

    private void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Sets the current photo as wallpaper where no activity takes the Set-as chooser.
     */
    private void setAsWallpaperWithNoSetAsActivity() {
        grantStorage();
        // With checkActivities on, starting an intent that no activity resolves throws
        // ActivityNotFoundException, so the Set-as chooser fails and the gallery's fallback runs.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        gallery().onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
    }

    private void broadcastWallpaperChanged() {
        gallery().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Idling the main looper delivers the broadcast to registered receivers before the caller
        // counts toasts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File picturesFile(String fileName) {
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Train Wallpaper HD"), fileName);
    }

    private void assertSharedCurrentPhoto() throws IOException {
        // Consumes the next started activity, so each call checks exactly one share.
        Intent chooser = shadowOf(gallery()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(gallery().getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(gallery().getPackageName() + ".provider", stream.getAuthority());
        // The copy is looked up directly in filesDir by the URI's last path segment.
        File copy = new File(gallery().getFilesDir(), stream.getLastPathSegment());
        assertArrayEquals(currentAsset(), Files.readAllBytes(copy.toPath()));
    }

    private void assertSetAsChooserFor(File picture, int mediaId) throws IOException {
        // mediaId is the id IndexedMediaStore gave this path by query order, so the first picture
        // is 1 and the second is 2.
        assertArrayEquals(currentAsset(), Files.readAllBytes(picture.toPath()));
        Intent chooser = shadowOf(gallery()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(gallery().getString(R.string.set_as_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // For id 1 the expected data is the images external content URI with "/1" appended.
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(mediaId)), attach.getData());
    }

    @Test
    public void shareFromTheMenuAndTheContextMenuSendsACopyOfTheCurrentPhoto() throws IOException {
        assertTrue(gallery().onOptionsItemSelected(new RoboMenuItem(R.id.share)));
        assertSharedCurrentPhoto();
        assertTrue(gallery().onContextItemSelected(contextItem(3)));
        assertSharedCurrentPhoto();
    }

    @Test
    public void shareThatCannotCopyThePhotoStartsNothing() throws IOException {
        File filesDir = gallery().getFilesDir();
        // Replacing filesDir with a plain file makes any copy into it fail, and both handlers must
        // still report the item as handled.
        assertTrue(filesDir.delete());
        assertTrue(filesDir.createNewFile());
        assertTrue(gallery().onOptionsItemSelected(new RoboMenuItem(R.id.share)));
        assertTrue(gallery().onContextItemSelected(contextItem(3)));
        assertNull(shadowOf(gallery()).getNextStartedActivity());
    }

    @Test
    public void setAsWallpaperWithPermissionCopiesThePhotoToPicturesAndStartsTheSetAsChooser() throws IOException {
        grantStorage();
        assertTrue(gallery().onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper)));
        assertSetAsChooserFor(picturesFile("wallpaper.jpg"), 1);
        // wallpaper.jpg exists now, so the context menu's copy is the next free name.
        assertTrue(gallery().onContextItemSelected(contextItem(1)));
        // This is the second path the provider sees, so its id is 2.
        assertSetAsChooserFor(picturesFile("wallpaper1.jpg"), 2);
    }

    @Test
    public void withoutPermissionItIsRequestedAndADenialDoesNothing() throws IOException {
        gallery().onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        // No rationale dialog appears because rationale is not enabled in this test.
        assertNull(ShadowDialog.getLatestDialog());
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, shadowOf(gallery()).getLastRequestedPermission().requestedPermissions);
        assertEquals(2, shadowOf(gallery()).getLastRequestedPermission().requestCode);
        // Robolectric records the permission request as a started activity, and consuming it here
        // keeps it out of the null check that follows.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(gallery()).getNextStartedActivity().getAction());

        gallery().onRequestPermissionsResult(2, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(gallery()).getNextStartedActivity());
        assertFalse(picturesFile("wallpaper.jpg").exists());

        // A later grant carries out the pending action, and because the denial wrote nothing, the
        // picture still gets the first name and id 1.
        gallery().onRequestPermissionsResult(2, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertSetAsChooserFor(picturesFile("wallpaper.jpg"), 1);
    }

    @Test
    public void rationaleDialogAsksBeforeTheRequest() {
        shadowOf(gallery().getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        gallery().onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(gallery().getString(R.string.file_save_permission_request),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Nothing is requested while the dialog is showing; the request follows only the positive
        // button.
        assertNull(shadowOf(gallery()).getLastRequestedPermission());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's work is posted, so the looper must be idled before the request is visible.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(gallery()).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoSetAsActivityTheWallpaperIsSetDirectlyAndReportedOnce() {
        setAsWallpaperWithNoSetAsActivity();
        // The chooser could not start, so the gallery wrote the bitmap itself through
        // WallpaperManager.
        assertNotNull(shadowOf(WallpaperManager.getInstance(gallery())).getBitmap(WallpaperManager.FLAG_SYSTEM));

        broadcastWallpaperChanged();
        assertEquals(gallery().getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        // A second change broadcast must not add another toast, so the count stays at one.
        broadcastWallpaperChanged();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void withNoSetAsActivityADeviceHandlerIsStartedWhereThereIsOne() {
        // With this manufacturer and a resolver for ACTION_SET_WALLPAPER, the fallback starts that
        // activity instead of writing the bitmap.
        ShadowBuild.setManufacturer("Amazon");
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "picker";
        picker.activityInfo.name = "picker.Picker";
        shadowOf(gallery().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        setAsWallpaperWithNoSetAsActivity();
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(gallery()).getNextStartedActivity().getAction());
        assertNull(shadowOf(WallpaperManager.getInstance(gallery())).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    @Config(shadows = ShareWallpaperTest.UnreadableWallpaperManager.class)
    public void aPhotoThatCannotBeReadReportsTheFailure() {
        setAsWallpaperWithNoSetAsActivity();
        assertEquals(gallery().getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
        broadcastWallpaperChanged();
        // A later change broadcast must not add a success toast after the failure.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void contextMenuHasTitleAndBothItems() {
        ContextMenuBuilder menu = photoContextMenu();
        assertEquals(gallery().getString(R.string.photo_context_menu_title), menu.getHeaderTitle().toString());
        assertEquals(2, menu.size());
        // The wallpaper item comes first and the share item second.
        assertEquals(gallery().getString(R.string.photo_context_menu_wallpaper), menu.getItem(0).getTitle().toString());
        assertEquals(gallery().getString(R.string.photo_context_menu_share), menu.getItem(1).getTitle().toString());
    }

    @Test
    public void restrictedDeviceHidesTheWallpaperItem() {
        // With this manufacturer and model, the wallpaper item is left out and only the share
        // group remains.
        ShadowBuild.setManufacturer("Amazon");
        ShadowBuild.setModel("Kindle Fire");
        ContextMenuBuilder menu = photoContextMenu();
        assertEquals(1, menu.size());
        assertEquals(3, menu.getItem(0).getGroupId());
    }

    /**
     * A wallpaper manager that cannot read the photo it is given.
     */
    @Implements(WallpaperManager.class)
    public static class UnreadableWallpaperManager extends ShadowWallpaperManager {

        @Implementation
        @Override
        protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) {
            // setStream cannot declare IOException, so rethrow with E bound to RuntimeException
            // throws the checked exception anyway, and the gallery's IOException handling sees it.
            return ShareWallpaperTest.<RuntimeException>rethrow(new IOException("unreadable photo"));
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> int rethrow(Throwable error) throws E {
        throw (E) error;
    }
}
