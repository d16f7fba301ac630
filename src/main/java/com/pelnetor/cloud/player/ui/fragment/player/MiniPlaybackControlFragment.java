/*
 * Runs the compact now-playing bar: title, artist, album art, a play/pause button with an animated
 * drawable, a loading wheel, a thin progress bar and an equalizer button. The fragment returns
 * itself as its MediaListener. Metadata callbacks set the text, the art and the progress maximum;
 * playback-state callbacks swap the button and wheel and start the progress ticker. The ticker
 * fires once a second on a single background scheduler and posts to the handler created with the
 * fragment, where the position is estimated from the last stored state. Button taps read the
 * controller's current state and send pause, play or play-from-media-id.
 */
package com.pelnetor.cloud.player.ui.fragment.player;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.appthemeengine.d_2;
import com.bumptech.glide.Glide;
import com.musicapps.musicplayer.hd.R;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.pelnetor.cloud.player.audio.QueueManager;
import com.pelnetor.cloud.player.ui.activity.EqualizerActivity;
import com.pelnetor.cloud.player.ui.customview.FocusedTextView;
import com.pelnetor.cloud.player.ui.customview.PlayPauseDrawable;
import com.pelnetor.cloud.player.ui.customview.SquaredImageView;
import com.pelnetor.cloud.player.ui.fragment.BaseMediaFragment;
import app.log.AppLog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import me.zhanghai.android.materialprogressbar.HorizontalProgressDrawable;

public class MiniPlaybackControlFragment extends BaseMediaFragment implements BaseMediaFragment.MediaListener{
    @BindView(R.id.layout_mini_music_playback)
    public FrameLayout rootView;

    @BindView(R.id.tv_track_name)
    public FocusedTextView tvTrackName;

    @BindView(R.id.tv_artist_name)
    TextView tvArtistName;

    @BindView(R.id.btn_play_pause)
    ImageButton btnPlayPause;

    @BindView(R.id.iv_arrow_up) ImageView ivArrowUp;

    @BindView(R.id.horizontal_progress) ProgressBar progressBar;
    @BindView(R.id.iv_artwork) SquaredImageView ivArtwork;

    @BindView(R.id.progress_wheel) ProgressWheel progressWheel;
    @BindView(R.id.btn_equalizer) ImageButton btnEqualizer;

    private AnimatorSet animatorSet;
    private PlayPauseDrawable playPauseDrawable;

    /**
     * Latest state from onPlaybackStateChanged; progressUpdater reads it on the handler's thread
     * and does nothing while it is still null.
     */
    private PlaybackStateCompat playbackState;

    private final Handler handler = new Handler();
    private ScheduledFuture<?> progressTask;
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if(playbackState != null) {
                long currentPosition = playbackState.getPosition();
                if (playbackState.getState() != PlaybackStateCompat.STATE_PAUSED) {
                    // Calculate the elapsed time between the last position update and now and unless
                    // paused, we can assume (delta * speed) + current position is approximately the
                    // latest position. This ensure that we do not repeatedly call the getPlaybackState()
                    // on MediaControllerCompat.
                    int timeDelta = (int) (SystemClock.elapsedRealtime() -
                            playbackState.getLastPositionUpdateTime());
                    // Example: position 60,000 ms last updated 1,500 ms ago gives 61,500 at speed
                    // 1.0 and 63,000 at speed 2.0.
                    currentPosition += timeDelta * playbackState.getPlaybackSpeed();
                }
                if (progressBar != null) {
                    // Progress is in milliseconds, the same unit as the maximum set from the track
                    // duration in updateMetadata.
                    progressBar.setProgress((int) currentPosition);
                }
            }
        }
    };

    /**
     * One background thread for the whole fragment; its task only posts progressUpdater and never
     * touches views itself.
     */
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    @Override public void onDestroy() {
        // The updates end with the fragment, and its thread with them.
        scheduler.shutdownNow();
        super.onDestroy();
    }

    @Override
    protected final MediaListener createListener() {
        // Returning this makes the MediaListener methods below the ones that handle the media
        // callbacks.
        return this;
    }

    @Override protected final int getLayoutResId() {
        return R.layout.layout_mini_music_playback;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The accent-tinted drawable has no background track and no intrinsic padding, so only the
        // filled part of the bar shows.
        HorizontalProgressDrawable drawable = new HorizontalProgressDrawable(getContext());
        drawable.setTint(com.afollestad.appthemeengine.Config.accentColor(getContext()));
        drawable.setShowBackground(false);
        drawable.setUseIntrinsicPadding(false);
        progressBar.setProgressDrawable(drawable);
        progressWheel.setVisibility(View.GONE);

        rootView.setBackgroundColor(Color.TRANSPARENT);
        Drawable def = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_keyboard_arrow_up_black_24dp, null);
        Drawable equalizerDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_tune_black_24dp, null);

        // The result of d_2.a on the theme's primary colour picks the icon colour: true gives
        // black and false gives white. Both branches set the same four things: the play/pause
        // drawable, both icon tints and the wheel colour.
        if(d_2.a(com.afollestad.appthemeengine.Config.primaryColor(getActivity()))) {
            playPauseDrawable = new PlayPauseDrawable(getContext(), Color.BLACK);
            DrawableCompat.setTint(def, Color.BLACK);
            DrawableCompat.setTint(equalizerDrawable, Color.BLACK);
            progressWheel.setBarColor(Color.BLACK);
        } else {
            playPauseDrawable = new PlayPauseDrawable(getContext(), Color.WHITE);
            DrawableCompat.setTint(def, Color.WHITE);
            DrawableCompat.setTint(equalizerDrawable, Color.WHITE);
            progressWheel.setBarColor(Color.WHITE);
        }

        ivArrowUp.setImageDrawable(def);
        btnPlayPause.setImageDrawable(playPauseDrawable);
        btnEqualizer.setImageDrawable(equalizerDrawable);

        // A TextView marquee scrolls only while the view is selected or focused, so
        // setSelected(true) is what starts it.
        tvTrackName.setSelected(true);
        tvTrackName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }

    @OnClick(R.id.btn_equalizer) public void onClickEqualizer() {
        startActivity(new Intent(getContext(), EqualizerActivity.class));
    }

    /////////////MediaListener//////////

    @Override public final void onMetadataChanged(MediaMetadataCompat metadata) {
        // Null metadata is ignored, so the bar keeps showing the previous track.
        if(metadata != null) updateMetadata(metadata);
    }

    public final void updateMetadata(MediaMetadataCompat metadata) {
        tvTrackName.setText(metadata.getDescription().getTitle());
        tvArtistName.setText(metadata.getDescription().getSubtitle());

        long duration = metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
        // The maximum is set from the duration in milliseconds, and secondary progress is set to
        // that same value, so the secondary layer always reads as full.
        progressBar.setMax((int) duration);
        progressBar.setSecondaryProgress((int) duration);

        Glide.with(this)
                .load(metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI))
                .dontAnimate()
                .centerCrop()
                .placeholder(R.drawable.img_artwork_place_holder_album_song_dark_theme)
                .error(R.drawable.img_artwork_place_holder_album_song_dark_theme)
                .into(ivArtwork);
    }

    @Override public final void onPlaybackStateChanged(PlaybackStateCompat state) {
        // The state is stored before the switch, so the ticker uses it even for states that do not
        // start updates.
        playbackState = state;
        AppLog.log("onPlaybackStateChanged" + state.getState());
        switch (state.getState()) {
            case PlaybackStateCompat.STATE_PLAYING:
                // No branch here cancels the ticker; while paused, progressUpdater keeps writing
                // the stored position unchanged.
                startProgressUpdates();
                progressWheel.setVisibility(View.GONE);
                btnPlayPause.setVisibility(View.VISIBLE);
                // PLAYING runs the animation only when isPlay is true, while STOPPED, PAUSED, NONE
                // and ERROR run it only when isPlay is false.
                if(playPauseDrawable.isPlay)
                    showPlayPauseButton();
                break;

            case PlaybackStateCompat.STATE_STOPPED:
                progressWheel.setVisibility(View.GONE);
                //when animation already shown, do not shown it
                if(!playPauseDrawable.isPlay)
                    showPlayPauseButton();
                break;

            case PlaybackStateCompat.STATE_PAUSED:
                progressWheel.setVisibility(View.GONE);
                //when animation already shown, do not shown it
                if(!playPauseDrawable.isPlay)
                    showPlayPauseButton();
                break;

            case PlaybackStateCompat.STATE_BUFFERING:
                // Buffering swaps the button for the wheel. PLAYING, showPlayPauseButton and the
                // default branch bring the button back.
                btnPlayPause.setVisibility(View.GONE);
                progressWheel.setVisibility(View.VISIBLE);
                break;

            case PlaybackStateCompat.STATE_NONE:
            case PlaybackStateCompat.STATE_ERROR:
                progressWheel.setVisibility(View.GONE);
                if(!playPauseDrawable.isPlay)
                    showPlayPauseButton();
                break;

            default:
                // Other states, such as connecting or skipping, show the button again without
                // running the animation.
                btnPlayPause.setVisibility(View.VISIBLE);
                progressWheel.setVisibility(View.GONE);
                break;
        }
    }

    private void showPlayPauseButton() {
        btnPlayPause.setVisibility(View.VISIBLE);
        progressWheel.setVisibility(View.GONE);

        // A running animation is cancelled before a new one starts, so quick state changes never
        // run two animators on the same drawable at once.
        if (animatorSet != null) animatorSet.cancel();
        animatorSet = new AnimatorSet();
        // The drawable supplies the animator; the set only adds the 200 ms duration and the
        // decelerate curve.
        final Animator pointToPauseAnimator = playPauseDrawable.getPausePlayAnimator();

        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(200L);
        animatorSet.playTogether(pointToPauseAnimator);
        animatorSet.start();
    }

    @OnClick(R.id.btn_play_pause) public void onClickButtonPlayPause() {
        // The state is read from the controller at tap time, not from the stored playbackState.
        PlaybackStateCompat state = MediaControllerCompat.getMediaController(getActivity()).getPlaybackState();
        if (state != null) {
            MediaControllerCompat.TransportControls controls = MediaControllerCompat.getMediaController(getActivity()).getTransportControls();

            switch (state.getState()) {
                case PlaybackStateCompat.STATE_PLAYING: // fall through
                // A tap while buffering pauses, the same as a tap while playing.
                case PlaybackStateCompat.STATE_BUFFERING:
                    controls.pause();
                    break;

                case PlaybackStateCompat.STATE_PAUSED: // fall through
                case PlaybackStateCompat.STATE_STOPPED:
                    // The ticker starts before play is sent, so progress updates resume without
                    // waiting for the PLAYING callback.
                    startProgressUpdates();
                    controls.play();
                    break;

                case PlaybackStateCompat.STATE_NONE:
                    // In STATE_NONE, playback starts from the queue's current track by media id;
                    // if the queue has no current track, the tap does nothing.
                    MediaMetadataCompat metadata = QueueManager.getInstance().getCurrentTrack();
                    if (metadata != null) {
                        startProgressUpdates();
                        controls.playFromMediaId(metadata.getDescription().getMediaId(), null);
                    }
                    break;
                default:
                    AppLog.log("onClick playPauseButton with state " + state.getState());
            }
        }
    }

    private void startProgressUpdates() {
        // Any earlier task is cancelled first, so repeated calls leave just one ticker;
        // cancel(false) lets a run already in progress finish.
        if (progressTask != null) {
            progressTask.cancel(false);
        }
        // After onDestroy shuts the scheduler down, scheduleAtFixedRate would throw
        // RejectedExecutionException, so later calls schedule nothing.
        if (!scheduler.isShutdown()) {
            // First tick after 100 ms, then one every 1,000 ms; each tick only posts
            // progressUpdater, so the progress bar is changed on the handler's thread.
            progressTask = scheduler.scheduleAtFixedRate(
                    new Runnable() {
                        @Override
                        public void run() {
                            handler.post(progressUpdater);
                        }
                    }, 100L,
                    1000L, TimeUnit.MILLISECONDS);
        }
    }

    public final void setPlayPauseVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden button gives up its space in the layout.
        if(visible) btnPlayPause.setVisibility(View.VISIBLE);
        else btnPlayPause.setVisibility(View.GONE);
    }
}
