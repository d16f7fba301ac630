package com.pelnetor.cloud.player.ui.activity.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of every screen with a toolbar: holds the billing processor used by the remove-ads entry and
 * the playback hooks that BaseActivity calls; here they do nothing.
 */
public abstract class BaseToolbarActivity extends AppCompatActivity {

    public com.b.a.a.a.c_2 billingProcessor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        billingProcessor = new com.b.a.a.a.c_2(this);
    }

    /** The playing track's metadata changed. */
    protected void onMetaChanged() {
    }

    /** Playback went to a state other than stopped. */
    protected void onPlayStateChanged() {
    }

    /** Playback stopped. */
    protected void onPlaybackStopped() {
    }

    /** Any playback state change, and once when the media controller connects. */
    protected void onPlaybackStateUpdated() {
    }
}
