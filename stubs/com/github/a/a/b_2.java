// Stand-in for GlidePalette (ProGuard name com.github.a.a.b_2): a listener of a load by the served
// Glide 3.7.0 that hands the Palette of the loaded bitmap to its callbacks.
package com.github.a.a;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Passed to a Glide request's listener(); forwards the load's results to an optional listener.
 */
public class b_2<M, T> extends a_2 implements RequestListener<M, T> {
    private RequestListener<M, T> listener;

    private b_2(String url) {
        super(url);
    }

    /** Starts the palette listener of the image at the URL (with). */
    public static <M, T> b_2<M, T> a(String url) {
        return new b_2<>(url);
    }

    /** An option whose argument was lost; it changes nothing. */
    public b_2<M, T> b() {
        return this;
    }

    /** Sets the listener that the load's results are forwarded to (setGlideListener). */
    public b_2<M, T> a(RequestListener<M, T> listener) {
        this.listener = listener;
        return this;
    }

    /** Adds a callback of the palette (intoCallBack). */
    public b_2<M, T> b(a_3 callback) {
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
            a(bitmap);
        }
        return listener != null
                && listener.onResourceReady(resource, model, target, isFromMemoryCache, isFirstResource);
    }
}
