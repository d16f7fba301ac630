/*
 * Shows one album cover page. Its arguments supply an image URL and a card-mode flag. onCreate
 * reads them, getLayoutResId picks the layout from the flag, and onViewCreated loads the image
 * with Glide and makes a tap on it send the add-to-favorite custom action.
 */
package com.pelnetor.cloud.player.ui.fragment.player;

import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.View;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.ui.customview.DebouncedClickListener;
import com.pelnetor.cloud.player.ui.customview.SquaredImageView;
import com.pelnetor.cloud.player.ui.fragment.BaseMediaFragment;

public class ArtworkFragment extends BaseMediaFragment {

    @BindView(R.id.iv_artwork) SquaredImageView ivArtwork;

    /**
     * No arguments are set here; callers must call setArguments before the fragment is created, as
     * CoverPagerAdapter does, because onCreate reads the bundle without a null check.
     */
    public static ArtworkFragment newInstance() {
        ArtworkFragment fragment = new ArtworkFragment();
        return fragment;
    }

    private String imageUrl;
    private boolean cardViewMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        cardViewMode = bundle.getBoolean("is_cardview_mode");
        imageUrl = bundle.getString("image_url_key");
    }

    @Override protected final int getLayoutResId() {
        // false, which is also what getBoolean returns when the key is absent, gives the rounded
        // layout; true gives the card item layout.
        if(!cardViewMode) return R.layout.fragment_artwork_rounded_item;

        return R.layout.fragment_artwork_item;
    }
    
    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The same placeholder serves while loading and on failure, so a failed load looks like a
        // cover that has not loaded yet.
        Glide.with(this)
                .load(imageUrl)
                .placeholder(R.drawable.img_artwork_place_holder_album_song_dark_theme)
                .error(R.drawable.img_artwork_place_holder_album_song_dark_theme)
                .centerCrop()
                .into(ivArtwork);

        ivArtwork.setOnClickListener(new DebouncedClickListener() {
            @Override public void onDebouncedClick() {
                // The action is sent with no bundle, so it carries neither this page's URL nor its
                // index.
                MediaControllerCompat.getMediaController(getActivity()).getTransportControls().sendCustomAction("add_current_track_to_favorite", null);
            }
        });
    }
}
