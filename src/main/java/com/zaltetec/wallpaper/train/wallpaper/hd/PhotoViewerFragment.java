/*
 * Shows one gallery page. newInstance packs the asset path, texts, caption state and settings into
 * the fragment's arguments, and onCreateView reads them back to fill the title and caption, set
 * their visibility and load the photo with Glide from the app's assets. setCaptionsVisible lets
 * the gallery change the caption state later, either at once or with a fade whose length comes
 * from ViewerSettings. The arguments bundle holds the caption state, so a rebuilt view or a
 * recreated activity shows the latest choice.
 */
package com.zaltetec.wallpaper.train.wallpaper.hd;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of a gallery: an asset photo with its title and caption.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ARG_ASSET_PATH = "assetPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";
    private static final String ARG_SETTINGS = "settings";

    private View captions;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionsVisible, ViewerSettings settings) {
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        // ViewerSettings implements Serializable, which lets it travel in the arguments.
        args.putSerializable(ARG_SETTINGS, settings);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        // Passing data through arguments lets the framework rebuild the fragment with its
        // no-argument constructor after recreation.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
        ImageView photo = view.findViewById(R.id.photo);
        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(ARG_CAPTION));
        // Kept for setCaptionsVisible; it stays null until the view exists.
        captions = view.findViewById(R.id.photo_captions);
        captions.setVisibility(args.getBoolean(ARG_CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);
        Glide.with(this).load(Uri.parse("file:///android_asset/" + args.getString(ARG_ASSET_PATH))).into(photo);
        // Long pressing the photo opens the activity's share and wallpaper menu.
        registerForContextMenu(photo);
        return view;
    }

    /**
     * Shows or hides the title and caption, fading them when animate is set.
     */
    public void setCaptionsVisible(final boolean visible, boolean animate) {
        // Kept in the arguments, so a view not made yet, or made again, shows the latest state.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        // With no view yet, the state just stored is applied when onCreateView runs.
        if (captions == null) {
            return;
        }
        // Stops a fade still in progress; its end action then never runs, so it cannot overwrite
        // the new state.
        captions.animate().cancel();
        if (!animate) {
            // Resets alpha in case a cancelled fade left it partway.
            captions.setAlpha(1f);
            captions.setVisibility(visible ? View.VISIBLE : View.GONE);
            return;
        }
        // The settings are read from the arguments, so pages must be built through newInstance.
        ViewerSettings settings = (ViewerSettings) getArguments().getSerializable(ARG_SETTINGS);
        // A fade-in starts from 0 and a fade-out from 1, and the view stays VISIBLE throughout so
        // either fade can be seen.
        captions.setAlpha(visible ? 0f : 1f);
        captions.setVisibility(View.VISIBLE);
        captions.animate().alpha(visible ? 1f : 0f).setDuration(settings.captionFadeMillis)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // GONE is applied only once a fade-out finishes; after a fade-in the view
                        // stays VISIBLE.
                        captions.setVisibility(visible ? View.VISIBLE : View.GONE);
                    }
                });
    }
}
