// Stand-in for GlidePalette: a listener of a load by the served Glide 3.7.0 that hands the
// Palette of the loaded bitmap to its callbacks.
package com.github.florent37.glidepalette;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Passed to a Glide request's listener(); forwards the load's results to an optional listener.
 */
public class GlidePalette<M, T> extends BitmapPalette implements RequestListener<M, T> {
    private RequestListener<M, T> listener;

    private GlidePalette(String url) {
        super(url);
    }

    /** Starts the palette listener of the image at the URL. */
    public static <M, T> GlidePalette<M, T> with(String url) {
        return new GlidePalette<>(url);
    }

    /** Keeps the default palette profile; it changes nothing. */
    public GlidePalette<M, T> use() {
        return this;
    }

    /** Sets the listener that the load's results are forwarded to. */
    public GlidePalette<M, T> setGlideListener(RequestListener<M, T> listener) {
        this.listener = listener;
        return this;
    }

    /** Adds a callback of the palette. */
    public GlidePalette<M, T> intoCallBack(CallBack callback) {
        callbacks.add(callback);
        return this;
    }

    @Override
    public boolean onException(Exception e, M model, Target<T> target, boolean isFirstResource) {
        return listener != null && listener.onException(e, model, target, isFirstResource);
    }

    @Override
    public boolean onResourceReady(T resource, M model, Target<T> target, boolean isFromMemoryCache,
                                   boolean isFirstResource) {
        Bitmap bitmap = null;
        if (resource instanceof Bitmap) {
            bitmap = (Bitmap) resource;
        } else if (resource instanceof GlideBitmapDrawable) {
            bitmap = ((GlideBitmapDrawable) resource).getBitmap();
        } else if (resource instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) resource).getBitmap();
        }
        if (bitmap != null) {
            start(bitmap);
        }
        return listener != null
                && listener.onResourceReady(resource, model, target, isFromMemoryCache, isFirstResource);
    }
}
