/*
 * Turns every content change notification into one onContentChanged call on the listener given at
 * construction, ignoring the selfChange flag and the URI.
 */
package com.pelnetor.cloud.player.service;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

/**
 * Forwards content changes to a listener.
 */
public final class MediaStoreObserver extends ContentObserver {

    private ChangeListener listener;

    public MediaStoreObserver(Handler handler, ChangeListener listener) {
        super(handler);
        this.listener = listener;
    }

    @Override
    public final void onChange(boolean selfChange) {
        // Delegates to the two-argument form so both callbacks reach the listener the same way.
        onChange(selfChange, null);
    }

    @Override
    public final void onChange(boolean selfChange, Uri uri) {
        listener.onContentChanged();
    }

    public interface ChangeListener {

        void onContentChanged();
    }
}
