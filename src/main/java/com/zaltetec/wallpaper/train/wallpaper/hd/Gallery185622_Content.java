/*
 * Shows a swipeable pager of bundled photos whose asset file names, titles and captions come from
 * three parallel string-array resources, one PhotoViewerFragment per page. The adapter builds each
 * fragment with the current caption state and keeps weak references by position, so toggling
 * captions can update pages that are still alive. Sharing copies the asset into the app's internal
 * files folder and sends it through a file-provider URI inside a chooser. Setting a wallpaper
 * first checks the storage-write permission. It then either streams the asset to WallpaperManager
 * or exports it to the public Pictures folder and offers it through an ATTACH_DATA chooser. A
 * receiver registered in onCreate and unregistered in onDestroy shows a toast only when
 * wallpaperPending marks a change this activity started.
 */
package com.zaltetec.wallpaper.train.wallpaper.hd;

import android.Manifest;
import android.app.WallpaperManager;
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
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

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

/**
 * Registers itself as the pager's page-change listener, so scrolling and selection keep each
 * visible page's caption state in step with captionsShown.
 */
public class Gallery185622_Content extends AndromoActivity implements ViewPager.OnPageChangeListener
{
	// Member Variables
	PhotoPagerAdapter adapter;
	PhotoViewPager pager;
	int selectedPosition = -1;

	/**
	 * Static, so one helper is shared by every instance of this activity; here it is used only to
	 * decide whether up navigation is offered.
	 */
	private static NavigationHelper sharedHelper = new NavigationHelper();

	// Settings
	private boolean scrollToIntentIndex = true;
	/**
	 * Read once when the activity object is built; it gates the wallpaper menu item, the wallpaper
	 * context-menu entry and both wallpaper code paths.
	 */
	private boolean wallpaperEnabled	= !DeviceCheck.isWallpaperRestricted();
	private boolean shareEnabled		= true;
	private boolean captionsEnabled		= true;

	// Settings that change at runtime
	private boolean captionsShown = captionsEnabled;
	/**
	 * Assigned in onCreate before the adapter exists, so every fragment built by getItem receives
	 * the loaded settings rather than null.
	 */
	private ViewerSettings photoSettings = null;

	@Override
	protected boolean isParentReachable()
	{
		return sharedHelper.canNavigateUp(this, "material");
	}

	@Override
	protected boolean isDetailActivity()
	{
		return true;
	}

	@Override
	protected int getDetailOverridesResId()
	{
		// Swaps each unpinned detail style for its pinned counterpart and returns any other style
		// unchanged; for example, UnpinnedNoImage becomes PinnedNoImage.
		int style = super.getDetailOverridesResId();

		if(style == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
			style = R.style.DetailOverrides_PinnedWithBackgroundImage;
		else if(style == R.style.DetailOverrides_UnpinnedNoImage)
			style = R.style.DetailOverrides_PinnedNoImage;

		return style;
	}
	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected String getActivityTypeForAnalytics() { return "Photo"; }
	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery185622_activity_title);
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	// Instance methods
	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_main);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery185622_activity_title);

		// Fetch stored state
		if (savedInstanceState != null)
		{
			// Captions
			captionsShown = savedInstanceState.getBoolean("CaptionState", true);
		}
		else
		{
			// A saved bundle without the key falls back to true; a fresh start uses
			// captionsEnabled instead. onRestoreInstanceState reads the same key again later.
			captionsShown = captionsEnabled;
		}

		photoSettings = ViewerSettings.getInstance(this);

		// Register for wallpaper events
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Paired with unregisterReceiver in onDestroy, using the same receiver instance.
		this.registerReceiver(wallpaperSetReceiver, filter);

		// Prepare a new adapter
		adapter = new PhotoPagerAdapter(this.getSupportFragmentManager());

		// Find and prepare the view pager
		pager = findViewById(R.id.pager);

		// Add a page margin
		float px = 16;
		// Converts 16dp to pixels for the current density, so on a density of 2.0 the margin is
		// 32px; the int cast drops any fraction.
		px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px,
				this.getResources().getDisplayMetrics());

		pager.setPageMargin((int) px);

		// The adapter is attached before setCurrentItem below, so the pager knows the page count
		// when it jumps.
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);

		if (scrollToIntentIndex)
		{
			// Scroll to index if passed
			Bundle extras = getIntent().getExtras();
			int position = -1;
			if (extras != null) position = extras.getInt("index_position", -1);

			// Passing false jumps straight to the page with no scroll animation; an intent without
			// the extra keeps the default -1 and stays on page 0.
			if (position != -1) pager.setCurrentItem(position, false);
		}

		// Load the ads for this screen
		AdLoader.loadAds(this, findViewById(R.id.contentAdLayout),
				com.zaltetec.wallpaper.train.wallpaper.hd.ads.AdPlacement.CONTENT);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(wallpaperSetReceiver);
	}

	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();

		AdLoader.loadAds(this, findViewById(R.id.contentAdLayout),
				com.zaltetec.wallpaper.train.wallpaper.hd.ads.AdPlacement.CONTENT);
	}

	private Intent buildShareIntent(int position)
	{
		// Returns null when sharing is off, when the position has no asset, or when the copy
		// fails; createShareChooser passes that null on, and callers then start nothing.
		if (shareEnabled == false) return null;

		// Share a photo
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("image/*");

		String assetPath = getPhotoAssetPath(position);
		if (assetPath != "")
		{
			String extension = assetPath.substring(assetPath.lastIndexOf("."));
			// Names the copy after the current time in milliseconds and keeps the asset's
			// extension with its dot, so "photo.png" becomes something like "<millis>.png" in the
			// internal files folder.
			String tempFileName = System.currentTimeMillis() + extension;
			File tempFile = new File(this.getFilesDir(), tempFileName);

			// Both streams are closed when the try ends, whether the copy succeeds or fails.
			try (InputStream is = getAssets().open(assetPath);
				FileOutputStream out = new FileOutputStream(tempFile))
			{
				byte[] buf = new byte[1024];
				int len;
				// Copies in 1 KB chunks and stops as soon as read reports no bytes.
				while ((len = is.read(buf, 0, buf.length)) > 0) out.write(buf,
						0, len);

				// Build and return share intent
				Uri imageUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", tempFile);
				shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
			}
			catch(Exception e) { return null; }
		}
		else
			return null;

		return shareIntent;
	}

	private Intent createShareChooser(int position)
	{
		if (shareEnabled == false) return null;

		Intent shareIntent = buildShareIntent(position);
		if (shareIntent != null)
			return Intent.createChooser(shareIntent,
				getString(R.string.share_using));
		else
			return null;
	}

	/**
	 * Maps a pager position to its asset path inside the gallery folder, or returns "" when the
	 * position is out of range; for example, entry "a.jpg" at position 0 gives
	 * "Gallery185622/gallery_828894_724619_185622/a.jpg". Every caller checks for "" before
	 * opening the asset.
	 */
	private String getPhotoAssetPath(int position)
	{
		String result = "";

		Resources resources = getResources();
		String[] photoStrings	= resources.getStringArray(R.array.Gallery185622_photo_files);

		if (position >= 0 && position < photoStrings.length && photoStrings[position] != "")
			result = "Gallery185622/gallery_828894_724619_185622/" + photoStrings[position];

		return result;
	}


	private void updateFragment(int position, boolean show, boolean animate)
	{
		// The bounds check keeps the adapter from being asked for a page that does not exist, such
		// as position + 1 past the last page during a drag.
		if (position >= 0 && position < adapter.getCount())
		{
			// FragmentStatePagerAdapter returns the fragment it already holds for that position,
			// or creates one through getItem, so this reaches the live page when there is one.
			PhotoViewerFragment fragment = (PhotoViewerFragment) adapter.instantiateItem(pager, position);
			if (fragment != null)
				fragment.setCaptionsVisible(show, animate);
		}
	}

	@Override
	public final void onPageScrollStateChanged(int state) { }

	@Override
	public final void onPageScrolled(int position,
		float positionOffset, int positionOffsetPixels)
	{
		// During a drag both the page being left and the one to its right can be on screen, so
		// both get the current caption state without animation.
		updateFragment(position, captionsShown, false);
		updateFragment(position + 1, captionsShown, false);
	}

	@Override
	public final void onPageSelected(int position)
	{
		pager.activePage = null;
		updateFragment(position, captionsShown, false);
	}

	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
	{
		/**
		 * Weak references let the caption toggle reach live fragments without keeping destroyed
		 * pages in memory. Map entries are cleared but never removed.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public final int getCount()
		{
			Resources resources = getResources();
			String[] filenameArray = resources.getStringArray(R.array.Gallery185622_photo_files);

			// The page count comes from the file-name array alone, and getItem indexes the title
			// and caption arrays by the same position, so they need at least as many entries.
			return filenameArray.length;
		}

		@Override
		public final Fragment getItem(int position)
		{
			Resources resources = getResources();
			if (resources != null)
			{
				String[] filenameArray	= resources.getStringArray(R.array.Gallery185622_photo_files);
				String[] titleArray		= resources.getStringArray(R.array.Gallery185622_photo_titles);
				String[] captionArray	= resources.getStringArray(R.array.Gallery185622_photo_captions);

				if (filenameArray != null && titleArray != null && captionArray != null)
					return PhotoViewerFragment.newInstance("Gallery185622/gallery_828894_724619_185622/" + filenameArray[position],
						titleArray[position], captionArray[position], captionsShown, photoSettings);
				else
					return null;
			}
			else
				return null;
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object fragment)
		{
			super.destroyItem(container, position, fragment);
			WeakReference<Fragment> weakFrgRef = fragmentRefs.get(Integer
				.valueOf(position));
			// Only the reference is cleared; the map key stays until instantiateItem replaces it
			// for the same position.
			if (weakFrgRef != null) weakFrgRef.clear();
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position)
		{
			Object item = super.instantiateItem(container, position);
			if (item != null)
			{
				PhotoViewerFragment fragment = (PhotoViewerFragment) item;
				WeakReference<Fragment> weakFrgRef = fragmentRefs
					.get(Integer.valueOf(position));
				// Clears the old reference before replacing it, so the map holds at most one
				// reference per position.
				if (weakFrgRef != null) weakFrgRef.clear();
				fragmentRefs.put(Integer.valueOf(position),
					new WeakReference<Fragment>(fragment));
			}
			return item;
		}
	}

	// // Menus
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate options menu
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null)
		{
			// Hide menu items based on customization settings
			if (captionsEnabled == false) menu.removeItem(R.id.captions);
			// Items are removed after inflation, so disabled features never appear even though the
			// menu resource defines them.
			if (wallpaperEnabled == false) menu.removeItem(R.id.set_as_wallpaper);
		}

		// Paint on share option on our own as we dont want it to list it under the actionbar overflow
		if (shareEnabled)
		{
			// The share item is added in code with the id R.id.share, which onOptionsItemSelected
			// matches. SHOW_AS_ACTION_ALWAYS keeps it on the toolbar rather than in the overflow.
			MenuItem actionItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);

			if (actionItem != null)
			{
				actionItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				actionItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case R.id.captions:
			// Toggle captions state
			captionsShown = !captionsShown;
			// The current page animates its change, and the loop below sets every other live page
			// without animation.
			int currentPosition = pager.getCurrentItem();

			// Show captions on the current fragment
			updateFragment(currentPosition, captionsShown, true);

			// Hide them on any other fragments
			for (int i = 0; i < adapter.getCount(); i++)
			{
				// Looks up the weak reference for page i; a missing entry or a collected fragment
				// yields null, and that page is skipped.
				PhotoViewerFragment fragment = (PhotoViewerFragment) ((i < 0 || i >= adapter.getCount()) ? null :
						((adapter.fragmentRefs.get(i) != null) ? adapter.fragmentRefs.get(i).get() : null));

				if ((i != currentPosition) && (fragment != null))
					fragment.setCaptionsVisible(captionsShown, false);
			}

			return true;

		case R.id.set_as_wallpaper:
			checkPermissionAndSetWallpaper();
			return true;

		case R.id.share:
			Intent shareChooser = createShareChooser(pager.getCurrentItem());
			if (shareChooser != null) startActivity(shareChooser);
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Set to 2 before each request; onRequestPermissionsResult compares against the literal 2, so
	 * the two values must stay equal.
	 */
	private int permissionRequestCode;

	/**
	 * Sets the wallpaper at once if the permission is held, otherwise asks for it, showing an
	 * explanation dialog first when the platform says one should be shown. Approval continues in
	 * onRequestPermissionsResult.
	 */
	private void checkPermissionAndSetWallpaper() {
		permissionRequestCode = 2;

		final String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
		int grantStatus = android.support.v4.content.ContextCompat.checkSelfPermission(this, permission);

		if (grantStatus == PackageManager.PERMISSION_GRANTED)
			applyWallpaper(pager.getCurrentItem());
		else if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
			showDialog(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// One listener serves both dialog buttons, so only the OK button goes on to
					// request the permission.
					if (which == DialogInterface.BUTTON_POSITIVE) {
						ActivityCompat.requestPermissions(Gallery185622_Content.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
					}
				}
			});
		} else {
			// Directly request for required permission, without a explanation
			ActivityCompat.requestPermissions(this, new String[] {
					Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
		}
	}

	private void showDialog(String msg, DialogInterface.OnClickListener listener) {
		new android.support.v7.app.AlertDialog.Builder(this)
				.setMessage(msg)
				.setPositiveButton(android.R.string.ok, listener)
				.setNegativeButton(android.R.string.cancel, listener)
				.create()
				.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// Results for other request codes go to the base class.
		if(requestCode != 2) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}

		// The result array can be empty when the request is interrupted; only the first entry is
		// read because only one permission is requested.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			applyWallpaper(pager.getCurrentItem());

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
		ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle(R.string.photo_context_menu_title);

		if (wallpaperEnabled)
		{
			// Context items are told apart by group id (1 wallpaper, 3 share) while all item ids
			// are 0, so onContextItemSelected switches on the group.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}

		if (shareEnabled)
		{
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// Both actions work on the page showing now, not on the view that opened the menu.
		int position = pager.getCurrentItem();
		if (position != -1)
		{
			switch (item.getGroupId())
			{
			case 1: // Wallpaper
				if (wallpaperEnabled) checkPermissionAndSetWallpaper();
				break;

			case 2:
				break;

			case 3: // Share
				if (shareEnabled)
				{
					Intent shareChooser = createShareChooser(position);
					if (shareChooser != null) startActivity(shareChooser);
				}
				break;

			default:
				// Groups this activity did not add go to the base class.
				return super.onContextItemSelected(item);
			}

			return true;
		}
		else
		{
			return super.onContextItemSelected(item);
		}
	}

	// // Wallpaper
	@SuppressWarnings("deprecation")
	private void applyWallpaper(int position)
	{
		// Outside the chooser path, the asset stream goes straight to WallpaperManager, and the
		// receiver reports success when the change broadcast arrives.
		if (wallpaperEnabled)
		{
			// The stream is set directly only below Gingerbread and when the chooser is not forced;
			// every other case goes through the chooser.
			if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperSupport.prefersSetAsChooser())
			{
				String assetPath = getPhotoAssetPath(position);
				if (assetPath != "")
				{
					try
					{
						// The flag is set before setStream so the ACTION_WALLPAPER_CHANGED
						// broadcast finds it; the catch clears it so a later unrelated change
						// shows no toast.
						wallpaperPending = true; // Notify that a wallpaper change is taking place
						try (InputStream is = getResources().getAssets().open(
							assetPath))
						{
							WallpaperManager.getInstance(this).setStream(is);
						}
					}
					catch (IOException e)
					{
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper,
							Toast.LENGTH_LONG).show();
					}
				}
			}
			else
			{
				setWallpaperWithChooser(position);
			}
		}
	}

	/**
	 * Exports the photo to public storage, finds or creates its MediaStore content URI, and offers
	 * it to a set-as chooser. If no activity handles the chooser, the fallback is
	 * WallpaperSupport's own handler when it has one, or otherwise a direct setStream.
	 */
	private void setWallpaperWithChooser(int position)
	{
		if (wallpaperEnabled)
		{
			String assetPath = this.getPhotoAssetPath(position);
			if (assetPath != "")
			{
				// Make a copy of the asset in the Pictures/ directory on the SD card
				Uri newImageUri = exportPhotoToPictures(position, wallpaperEnabled);
				File newImageFile = new File(newImageUri.getPath());

				// A null content URI means the file was neither indexed nor present, and nothing
				// is launched.
				Uri contentUri = getMediaStoreUri(this, newImageFile);
				if (contentUri != null)
				{
					Intent wpIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					wpIntent.setDataAndType(contentUri, "image/*");
					wpIntent.putExtra("mimeType", "image/*");
					wpIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					Intent wpChooserIntent = Intent.createChooser(wpIntent, getString(R.string.set_as_chooser_title));
					// NEW_TASK starts the chooser in a task of its own.
					wpChooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					try
					{
						startActivity(wpChooserIntent);
					}
					// If no activity can handle the chooser, set the wallpaper another way
					catch (android.content.ActivityNotFoundException ex)
					{
						// Try our own wallpaper set facility
						if(WallpaperSupport.hasCustomHandler())
						{
							WallpaperSupport.handleSetWallpaper(Gallery185622_Content.this);
						}
						else
						{
							try {
								if (assetPath != "")
								{
									// Unlike the chooser path, this direct set raises
									// wallpaperPending so the success toast can appear.
									wallpaperPending = true; // Notify that a wallpaper change is taking place
									try (InputStream is = getResources().getAssets().open(assetPath))
									{
										WallpaperManager.getInstance(this).setStream(is);
									}
								}
							}
							catch (IOException e)
							{
								wallpaperPending = false;
								Toast.makeText(this, R.string.failed_to_set_wallpaper,
										Toast.LENGTH_LONG).show();
							}
							catch (NullPointerException e)
							{
								// Ignored
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Looks up the MediaStore row whose DATA column equals the file's absolute path and builds
	 * EXTERNAL_CONTENT_URI/<id> from it. When no row matches but the file exists, a new row is
	 * inserted and its URI returned; otherwise the result is null. The cursor is closed on every
	 * path.
	 */
	private static Uri getMediaStoreUri(Context context, File imageFile)
	{
		Uri mediaUri = null;
		String filePath = imageFile.getAbsolutePath();
		String[] projection = new String[] { MediaStore.Images.Media._ID };
		String selection = MediaStore.Images.Media.DATA + "=? ";
		String[] selectionArgs = new String[] { filePath };

		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
		if (cursor != null && cursor.moveToFirst())
		{
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		}
		else if (imageFile.exists())
		{
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, filePath);
			mediaUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		if (cursor != null) cursor.close();

		return mediaUri;
	}

	// Copies the specified photo to the public Pictures folder and returns its file URI
	private Uri exportPhotoToPictures(int position, boolean useAsWallpaper)
	{
		Uri result = null;
		String assetPath = this.getPhotoAssetPath(position);

		if (assetPath != "")
		{
			Uri parsed = Uri.parse(assetPath);
			if (parsed != null) {
				String originalFilenameWithExt = parsed.getLastPathSegment();
				String originalExt = originalFilenameWithExt.substring(originalFilenameWithExt.lastIndexOf("."));

				// Assign a unique filename
				String pictureFilename;
				String pictureFilenameExt;

				// If this is being used as a wallpaper, use "wallpaper" as the filename, otherwise keep the original name or use "image" if there is none
				if (useAsWallpaper)
				{
					if (originalFilenameWithExt != null && !"".equals(originalFilenameWithExt))
					{
						pictureFilename = "wallpaper";
						pictureFilenameExt = originalFilenameWithExt
								.substring(originalFilenameWithExt.lastIndexOf("."));
					}
					else
					{
						pictureFilename = "wallpaper";
						pictureFilenameExt = ".jpg";
					}

				}
				else
				{
					if (originalFilenameWithExt != null && !"".equals(originalFilenameWithExt))
					{
						pictureFilename = originalFilenameWithExt;
						pictureFilenameExt = originalExt;
					}
					else
					{
						pictureFilename = "image";
						pictureFilenameExt = ".jpg";
					}
				}

				// Decide on which picture folder we should use
				File mediaFile;
				// API 8 and above use the platform's public Pictures directory; older versions
				// build the same path by hand under external storage.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					mediaFile = new File(Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES), File.separator + "Train Wallpaper HD");
				} else {
					mediaFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Train Wallpaper HD");
				}

				// Create the storage directory if it does not exist
				if (!mediaFile.exists())
				{
					mediaFile.mkdirs();
				}

				// Create a media file name
				String uniqueExportFilePathAndName = mediaFile.getAbsolutePath();

				if (uniqueExportFilePathAndName != null)
				{
					uniqueExportFilePathAndName = uniqueFilePath(
							uniqueExportFilePathAndName, pictureFilename,
							pictureFilenameExt);
				}

				if (uniqueExportFilePathAndName != null) {
					result = Uri.parse(uniqueExportFilePathAndName);
					if (result != null) {
						mediaFile = new File(result.getPath());
					} else {
						mediaFile = null;
					}
				} else {
					result = null;
					mediaFile = null;
				}

				// Copy data
				if(mediaFile != null) {
					try {
						// Copy the asset bytes to the new file
						copyAssetToFile(
								getResources().getAssets().openFd(assetPath),
								mediaFile
						);

						// Notify the system media scanner of changes
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
						// The media-scanner broadcast makes the new file visible to gallery apps;
						// a failed copy is only logged, and the URI is still returned.
						sendBroadcast(intent);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return result;
	}

	private static String uniqueFilePath(String basePath, String name, String ext)
	{
		int index = 0;
		String candidateName = name + ext;
		File candidate = new File(basePath, candidateName);

		// Algorithm to find a unique name
		while (candidate.exists())
		{
			index++;
			candidateName = name + index + ext;
			candidate = new File(basePath, candidateName);
		}

		// 'candidate' is finally a unique file
		return "file://" + basePath + File.separator + candidateName;
	}

	private static void copyAssetToFile(AssetFileDescriptor afd, File file) throws IOException
	{
		InputStream in = null;
		OutputStream out = null;
		byte buf[] = null;
		// Starts as the buffer size and is then reused to hold each read's byte count.
		int count = 8192;

		try
		{
			// Open the input and output for copying
			buf = new byte[count];
			in = new BufferedInputStream(afd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(file));

			// Copy the bytes to the new file
			while ((count = in.read(buf)) != -1)
			{
				out.write(buf, 0, count);
			}
		}
		catch (IOException exc)
		{
			// Logged and rethrown so the caller's catch still sees the failure.
			exc.printStackTrace();
			throw exc;
		}
		finally
		{
			try
			{
				// Both buffered streams are closed in finally; closing the output flushes its last
				// buffered bytes to the file.
				if (in != null) in.close();
				if (out != null) out.close();
			}
			catch (IOException exc)
			{
				exc.printStackTrace();
				throw exc;
			}
		}
	}


	// Preserving State Information
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (outState != null)
		{
			// Stored under the same key that onCreate and onRestoreInstanceState read back.
			outState.putBoolean("CaptionState", captionsShown);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle state)
	{
		if (state != null)
		{
			// Runs after onCreate, so it re-applies the saved caption state with the same default
			// of true.
			captionsShown = state.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(state);
	}

	@Override
	public void onStart()
	{
		// Called when the Activity is (re)started, while it was previously on screen
		super.onStart();
	}

	@Override
	public void onStop()
	{
		// Called when Activity is about to stop. If low memory is later needed, the Android system may decide to kill the Activity
		super.onStop();
	}

	@Override
	public void onPause()
	{
		// Called when the Android system is about to resume a previous activity. All changes made to apps specific data/state should be persisted now
		super.onPause();
	}

	@Override
	public void onResume()
	{
		// This call is always made, even if the Activity is coming back from being stopped
		super.onResume();
	}

	@Override
	public void onBackPressed()
	{
		// Adds nothing to the base class's back handling.
		super.onBackPressed();
	}

	/**
	 * Reads and clears the outer activity's wallpaperPending. ACTION_WALLPAPER_CHANGED fires for
	 * any wallpaper change, so the flag limits the toast to changes this activity set directly.
	 */
	final class WallpaperSetReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			// We've received the set wallpaper event becausse of our app, show a notification to the user
			if (wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
	/**
	 * Built with the activity object so it exists before onCreate registers it; the same instance
	 * must reach unregisterReceiver.
	 */
	private final BroadcastReceiver wallpaperSetReceiver = new WallpaperSetReceiver();
	/**
	 * Set only just before a direct setStream and cleared by the receiver or on failure; the
	 * chooser path leaves it untouched.
	 */
	private boolean wallpaperPending = false;
}
