/*
 * Glide target for the playlist backdrop: once the artwork bitmap is decoded, it runs it through
 * BlurHelper.blur with the stored context and sets the result on the image view given at
 * construction.
 */
package com.pelnetor.cloud.player.ui.activity.playlists;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelnetor.cloud.player.util.BlurHelper;

/**
 * Puts a blurred copy of the loaded artwork into the playlist screen's backdrop.
 */
public final class ArtworkBlurTarget extends SimpleTarget<Bitmap> {

    private final Context context;
    private final ImageView imageView;

    public ArtworkBlurTarget(Context context, ImageView imageView) {
        this.context = context;
        this.imageView = imageView;
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        // Runs only on a successful load; until then the view keeps whatever it showed.
        imageView.setImageBitmap(BlurHelper.blur(context, resource));
    }
}
