/*
 * Runs each test once per gallery activity, pairing the class with the resource prefix that names
 * its photo files, titles, captions and activity title. Tests open the gallery lazily through
 * gallery() and reach its pages through the PhotoViewPager's adapter. They check page content,
 * photo decoding, caption toggling across recreation, Up navigation and the ad layout. Photos load
 * asynchronously, so loadedPhoto polls the main looper until one appears.
 */
package com.zaltetec.wallpaper.train.wallpaper.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collection;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryTest {

    /**
     * Each run is named after its second parameter, the resource prefix.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{1}")
    public static Collection<Object[]> galleries() {
        return Arrays.asList(new Object[][]{
                {Gallery185621_Content.class, "Gallery185621"},
                {Gallery185622_Content.class, "Gallery185622"}});
    }

    private final Class<? extends AndromoActivity> galleryClass;
    private final String name;
    /**
     * Created on the first gallery() call and reused for the rest of the test, including across
     * recreate.
     */
    private ActivityController<? extends AndromoActivity> controller;

    public GalleryTest(Class<? extends AndromoActivity> galleryClass, String name) {
        this.galleryClass = galleryClass;
        this.name = name;
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, whichever gallery is being tested.
        TestHost.tearDown();
    }

    static <T extends AndromoActivity> ActivityController<T> open(Class<T> galleryClass, Intent intent) {
        // setup drives the activity through create, start, postCreate, resume and visible.
        return Robolectric.buildActivity(galleryClass, intent).setup();
    }

    static PhotoViewerFragment page(AndromoActivity gallery, int position) {
        PhotoViewPager pager = (PhotoViewPager) gallery.findViewById(R.id.pager);
        // The cast requires the pager's adapter to hand out PhotoViewerFragment pages.
        return (PhotoViewerFragment) pager.getAdapter().instantiateItem(pager, position);
    }

    static int currentItem(AndromoActivity gallery) {
        return ((PhotoViewPager) gallery.findViewById(R.id.pager)).getCurrentItem();
    }

    private AndromoActivity gallery() {
        if (controller == null) {
            controller = open(galleryClass, new Intent());
        }
        return controller.get();
    }

    /**
     * For example, the prefix Gallery185621 with _photo_files resolves to the array
     * Gallery185621_photo_files; a missing name gives id 0, and getStringArray then throws.
     */
    private String[] array(String suffix) {
        return gallery().getResources().getStringArray(gallery().getResources()
                .getIdentifier(name + suffix, "array", gallery().getPackageName()));
    }

    private static Drawable loadedPhoto(PhotoViewerFragment page) throws InterruptedException {
        ImageView photo = (ImageView) page.getView().findViewById(R.id.photo);
        // Glide delivers the result through the main looper, so each round idles it and waits; 500
        // rounds of 10 ms allow about five seconds before null is returned.
        for (int i = 0; i < 500 && photo.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return photo.getDrawable();
    }

    private static int captionsVisibility(PhotoViewerFragment page) {
        return page.getView().findViewById(R.id.photo_captions).getVisibility();
    }

    @Test
    public void openShowsOnePagePerPhotoWithItsTitleCaptionAndPhoto() throws Exception {
        AndromoActivity gallery = gallery();
        String[] files = array("_photo_files");
        // The activity title string is found by the same prefix naming.
        assertEquals(gallery.getString(gallery.getResources().getIdentifier(name + "_activity_title", "string",
                gallery.getPackageName())), gallery.getSupportActionBar().getTitle());
        assertEquals(files.length, ((PhotoViewPager) gallery.findViewById(R.id.pager)).getAdapter().getCount());
        PhotoViewerFragment page = page(gallery, 0);
        assertEquals(array("_photo_titles")[0], ((TextView) page.getView().findViewById(R.id.photo_title)).getText().toString());
        assertEquals(array("_photo_captions")[0], ((TextView) page.getView().findViewById(R.id.photo_caption)).getText().toString());
        // Captions start visible by default.
        assertEquals(View.VISIBLE, captionsVisibility(page));
        assertTrue(page.getView().findViewById(R.id.photo) instanceof AspectRatioImageView);
        assertNotNull(loadedPhoto(page));

        // A second activity, opened at the last index; for example, five files put it on page 4.
        AndromoActivity atLast = open(galleryClass, new Intent().putExtra("index_position", files.length - 1)).get();
        assertEquals(files.length - 1, currentItem(atLast));
        assertEquals(array("_photo_titles")[files.length - 1],
                ((TextView) page(atLast, files.length - 1).getView().findViewById(R.id.photo_title)).getText().toString());
    }

    @Test
    public void photosDecodeAsArgb8888() throws Exception {
        Drawable photo = loadedPhoto(page(gallery(), 0));
        // getCurrent gives the drawable shown now, which the cast expects to be Glide's bitmap
        // drawable.
        Bitmap bitmap = ((GlideBitmapDrawable) photo.getCurrent()).getBitmap();
        assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
    }

    @Test
    public void captionsToggleFadesTheCurrentPageAndHidesTheOthersAtOnce() {
        AndromoActivity gallery = gallery();
        PhotoViewerFragment current = page(gallery, 0);
        PhotoViewerFragment next = page(gallery, 1);
        // The toggle is expected to hide neighbouring pages at once and fade only the current one.
        gallery.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        assertEquals(View.GONE, captionsVisibility(next));
        // Still VISIBLE, because setCaptionsVisible keeps the view shown while it fades out.
        assertEquals(View.VISIBLE, captionsVisibility(current));
        // Two seconds of main-looper time outlast the fade, which lasts the platform's medium
        // animation time, and so run its end action.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, captionsVisibility(current));

        // Recreation rebuilds the pages from their arguments, where setCaptionsVisible stored the
        // hidden state.
        controller.recreate();
        assertEquals(View.GONE, captionsVisibility(page(controller.get(), 0)));

        controller.get().onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, captionsVisibility(page(controller.get(), 0)));
        // Toggling back must show captions on every page, not only the current one.
        assertEquals(View.VISIBLE, captionsVisibility(page(controller.get(), 1)));
    }

    @Test
    public void upReturnsToTheDashboard() {
        AndromoActivity gallery = gallery();
        // Gallery screens show the Up arrow.
        assertNotEquals(0, gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        assertTrue(gallery.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        Intent up = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Dashboard_000.class.getName(), up.getComponent().getClassName());
        // The flag comes from the intent built by Dashboard_000.createIntent.
        assertNotEquals(0, up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The handler finishes the gallery after starting the dashboard.
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void adLayoutIsHandedToTheAdStandInWhichShowsNoAd() {
        AndromoActivity gallery = gallery();
        View adLayout = gallery.findViewById(R.id.contentAdLayout);
        assertEquals(View.GONE, adLayout.getVisibility());
        // Made visible by hand, so the next call has to hide it again.
        adLayout.setVisibility(View.VISIBLE);
        gallery.onDelayedAdLoad();
        // The gallery's onDelayedAdLoad must leave the ad layout hidden.
        assertEquals(View.GONE, adLayout.getVisibility());
    }
}
