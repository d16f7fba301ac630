/*
 * Drives the full-screen playback controls from a media session. Playback state and metadata
 * callbacks update the play/pause icon, artwork rotation, progress wheel, titles and seek slider.
 * Button taps go out as transport controls or custom actions. A single-thread scheduler ticks once
 * a second and posts positionUpdateRunnable to the main-thread handler, which redraws the elapsed
 * time from the cached playbackState; startPositionUpdates and stopPositionUpdates keep at most
 * one tick task alive. connectMediaController registers queue and repeat-mode listeners with
 * QueueManager, and onDestroy removes them and shuts the scheduler, after which no more ticks can
 * be scheduled.
 */
package com.pelnetor.cloud.player.ui.fragment.player;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.design.widget.FloatingActionButton;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.format.DateUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.musicapps.musicplayer.hd.R;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.pelnetor.cloud.player.audio.QueueManager;
import com.pelnetor.cloud.player.ui.customview.MusicPlayerView;
import com.pelnetor.cloud.player.ui.customview.PlayPauseDrawable;
import com.pelnetor.cloud.player.ui.customview.Slider;
import com.pelnetor.cloud.player.ui.fragment.BaseMediaFragment;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class MusicPlaybackControlsFragment extends BaseMediaFragment
    implements BaseMediaFragment.MediaListener {

  /**
   * Created on the thread that builds the fragment, so ticks posted through it run view updates on
   * that thread rather than on the scheduler thread.
   */
  private final Handler handler = new Handler();
  /**
   * Only times the ticks; the work it runs just posts to the handler and never touches views
   * itself.
   */
  private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
  @BindView(R.id.btn_play_pause)
  FloatingActionButton fabPlayPause;
  @BindView(R.id.tv_title)
  public TextView tvTitle;
  @BindView(R.id.tv_subtitle)
  TextView tvSubtitle;
  @BindView(R.id.circle_artwork)
  MusicPlayerView vCircleArtwork;
  @BindView(R.id.slider_time)
  Slider seekBar;
  @BindView(R.id.tv_current_time)
  TextView tvStartTime;
  @BindView(R.id.tv_max_time)
  TextView tvEndTime;
  @BindView(R.id.background)
  PercentRelativeLayout background;
  @BindView(R.id.background_slider)
  RelativeLayout backgroundSlider;
  @BindView(R.id.equalizer_view)
  EqualizerView mEqualizerView;
  @BindView(R.id.btn_shuffle)
  ImageButton btnShuffle;
  @BindView(R.id.btn_repeat)
  ImageButton btnRepeatMode;
  @BindView(R.id.progressWheel)
  ProgressWheel progressWheel;
  @BindView(R.id.btn_lyric_toggle)
  ImageButton btnToggleLyric;
  /**
   * Icon shown in the play/pause button; its isPlay flag decides in each state branch whether the
   * morph animation is started.
   */
  private PlayPauseDrawable playPauseDrawable;
  /**
   * Last play/pause animation, kept so that a new one is not started while it is still running.
   */
  private AnimatorSet playPauseAnimator;
  /**
   * Last state received in onPlaybackStateChanged; it stays null until the first callback, and
   * both the tick and the previous button check for that.
   */
  private PlaybackStateCompat playbackState;
  /**
   * Handle of the current repeating tick, cancelled before any new one is scheduled.
   */
  private ScheduledFuture<?> positionUpdateTask;
  /**
   * Runs on the handler's thread once per tick and does nothing before a state has arrived.
   */
  private final Runnable positionUpdateRunnable = new Runnable() {
    @Override
    public final void run() {
      if (MusicPlaybackControlsFragment.this.playbackState != null) {
        long pos = MusicPlaybackControlsFragment.this.playbackState.getPosition();
        // While playing, extrapolate the position from the last reported update.
        if (MusicPlaybackControlsFragment.this.playbackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
          // Worked example: a position of 30000 ms reported 2500 ms ago at speed 1.0 gives 32500
          // ms, shown as 00:32.
          int timeDelta = (int) (SystemClock.elapsedRealtime() - MusicPlaybackControlsFragment.this.playbackState.getLastPositionUpdateTime());
          pos += timeDelta * MusicPlaybackControlsFragment.this.playbackState.getPlaybackSpeed();
        }
        // The null checks cover ticks that land after the view bindings have been cleared.
        if (MusicPlaybackControlsFragment.this.seekBar != null) {
          MusicPlaybackControlsFragment.this.seekBar.setValue(pos);
        }
        if (MusicPlaybackControlsFragment.this.tvStartTime != null) {
          // formatElapsedTime takes seconds, so the millisecond position is divided by 1000.
          MusicPlaybackControlsFragment.this.tvStartTime.setText(DateUtils.formatElapsedTime(pos / 1000L));
        }
      }
    }
  };

  /**
   * Optional; taps on the lyric button are ignored while it is null.
   */
  LyricToggleListener lyricListener;

  @Override
  public void onViewCreated(final View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Must come after super.onViewCreated, because fabPlayPause is a bound view.
    playPauseDrawable = new PlayPauseDrawable(getContext());
    fabPlayPause.setImageDrawable(playPauseDrawable);
    tvSubtitle.setTextColor(com.afollestad.appthemeengine.d_2.a(Color.WHITE, 0.9f));
    progressWheel.setBarColor(Color.WHITE);
    progressWheel.setVisibility(View.GONE);

    // While the user drags, ticks stop so they do not move the thumb; the seek is sent only on
    // release, and ticks resume after it.
    seekBar.setSliderListener(new Slider.SliderListener() {
      @Override
      public void onSeekStarted(int value) {
        tvStartTime.setText(DateUtils.formatElapsedTime(value / 1000));
        stopPositionUpdates();
      }

      @Override
      public void onSeekFinished(int value) {
        tvStartTime.setText(DateUtils.formatElapsedTime(value / 1000));
        // The slider value is in milliseconds, matching both seekTo and the maximum set from the
        // track duration.
        MediaControllerCompat.getMediaController(getActivity()).getTransportControls().seekTo(value);
        startPositionUpdates();
      }
    });
    tvTitle.setSelected(true);
  }

  @Override
  public void onDestroy() {
    QueueManager.getInstance().removeListener(queueListener);
    QueueManager.getInstance().removeRepeatModeListener(repeatModeListener);
    // The ticks end with the fragment, and its thread with them.
    scheduler.shutdownNow();
    super.onDestroy();
  }

  private void startPositionUpdates() {
    // Cancelling first keeps a single repeating task, so repeated PLAYING callbacks do not stack
    // ticks.
    stopPositionUpdates();
    // Once onDestroy has shut the scheduler, scheduling would be rejected, so the call is skipped.
    if (!scheduler.isShutdown()) {
      // The first tick comes after 100 ms and then one every 1000 ms; each tick only posts
      // positionUpdateRunnable to the handler.
      positionUpdateTask = scheduler.scheduleAtFixedRate(
          new Runnable() {
            @Override
            public void run() {
              handler.post(positionUpdateRunnable);
            }
          }, 100L, 1000L, TimeUnit.MILLISECONDS);
    }
  }

  private void stopPositionUpdates() {
    if (positionUpdateTask != null) {
      // Passing false lets a tick that is already running finish; such a tick only posts a
      // runnable.
      positionUpdateTask.cancel(false);
    }
  }

  @Override
  public final void onMetadataChanged(MediaMetadataCompat metadata) {
    // Null metadata leaves the previous artwork, titles and duration in place.
    if (metadata != null) {
      String albumArt = metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI);
      vCircleArtwork.setCoverURL(albumArt);
      tvTitle.setText(metadata.getDescription().getTitle());
      tvSubtitle.setText(metadata.getDescription().getSubtitle());

      long duration = metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
      // The duration is in milliseconds and cast to int for the slider; a track without a duration
      // key gives 0 from getLong.
      seekBar.setMaxValue((int) duration);
      tvEndTime.setText(DateUtils.formatElapsedTime(duration / 1000));
    }
  }

  @Override
  public final void onPlaybackStateChanged(PlaybackStateCompat state) {
    timber.log.Timber.d("onPlaybackStateChanged " + state.getState());
    // Cached before the switch so that ticks and the previous button use the new position and time
    // base.
    playbackState = state;
    // Every state first shows the button and hides the wheel; the buffering and error branch then
    // flips both.
    progressWheel.setVisibility(View.GONE);
    fabPlayPause.show();
    // Ticks, artwork rotation and the equalizer follow the state, and only STATE_PLAYING starts
    // them.
    switch (state.getState()) {
      case PlaybackStateCompat.STATE_PLAYING:
        startPositionUpdates();
        vCircleArtwork.startRotation();
        mEqualizerView.a();
        if (playPauseDrawable.isPlay) {
          animatePlayPause();
        }
        break;
      case PlaybackStateCompat.STATE_PAUSED:
        stopPositionUpdates();
        mEqualizerView.b();
        vCircleArtwork.stopRotation();
        if (!playPauseDrawable.isPlay) {
          animatePlayPause();
        }
        break;
      // Buffering and error share one branch: the spinner replaces the button and ticks stop, but
      // the artwork rotation is left as it was.
      case PlaybackStateCompat.STATE_BUFFERING:
      case PlaybackStateCompat.STATE_ERROR:
        progressWheel.setVisibility(View.VISIBLE);
        mEqualizerView.b();
        fabPlayPause.hide();
        stopPositionUpdates();
        break;
      case PlaybackStateCompat.STATE_NONE:
      case PlaybackStateCompat.STATE_STOPPED:
        stopPositionUpdates();
        vCircleArtwork.stopRotation();
        mEqualizerView.b();
        if (!playPauseDrawable.isPlay) {
          animatePlayPause();
        }
        break;
      // Any other state is only logged, and the views keep the reset done above the switch.
      default:
        timber.log.Timber.d("Unhandled state " + state.getState());
    }
  }

  /**
   * Builds a fresh 200 ms decelerating set around the drawable's own animator.
   */
  private void animatePlayPause() {
    // A running animation is left to finish, and this call is dropped.
    if (playPauseAnimator != null) {
      if (playPauseAnimator.isRunning()) {
        return;
      }
      playPauseAnimator.cancel();
    }

    playPauseAnimator = new AnimatorSet();
    Animator animator = playPauseDrawable.getPausePlayAnimator();
    playPauseAnimator.setInterpolator(new DecelerateInterpolator());
    playPauseAnimator.setDuration(200);
    playPauseAnimator.playTogether(animator);
    playPauseAnimator.start();
  }

  @OnClick(R.id.btn_play_pause)
  public void onClickFabPlayPause() {
    // Reads the live controller state rather than the cached playbackState, so a tap made before
    // any callback still acts.
    PlaybackStateCompat stateCompat = MediaControllerCompat.getMediaController(getActivity()).getPlaybackState();
    if (stateCompat != null) {
      MediaControllerCompat.TransportControls transportControls = MediaControllerCompat.getMediaController(
          getActivity()).getTransportControls();
      switch (stateCompat.getState()) {
        case PlaybackStateCompat.STATE_PLAYING:
        // Buffering counts as playing here, so a tap while loading sends pause.
        case PlaybackStateCompat.STATE_BUFFERING:
          transportControls.pause();
          // Ticks are stopped or started at once instead of waiting for the next state callback.
          stopPositionUpdates();
          break;
        case PlaybackStateCompat.STATE_PAUSED:
          transportControls.play();
          startPositionUpdates();
          break;
        case PlaybackStateCompat.STATE_NONE:
        case PlaybackStateCompat.STATE_STOPPED:
          // From none or stopped, this plays the current queue track; with an empty queue the tap
          // does nothing, as in the mini player.
          MediaMetadataCompat currentTrack = QueueManager.getInstance().getCurrentTrack();
          if (currentTrack != null) transportControls.playFromMediaId(
              currentTrack.getDescription().getMediaId(), null);
          startPositionUpdates();
          break;
        default:
          timber.log.Timber.d("onClick playPauseButton with state " + stateCompat.getState());
      }
    }
  }

  /**
   * This uses the cached state; before onPlaybackStateChanged has run, the position counts as 0 and
   * the tap skips back. It extrapolates the position for every state except paused.
   */
  @OnClick(R.id.btn_prev)
  public void onClickPrevButton() {
    long pos = playbackState != null ? playbackState.getPosition() : 0L;
    if (playbackState != null && playbackState.getState() != PlaybackStateCompat.STATE_PAUSED) {
      int timeDiffMs =
          (int) (SystemClock.elapsedRealtime() - playbackState.getLastPositionUpdateTime());
      pos += timeDiffMs * playbackState.getPlaybackSpeed();
    }

    MediaControllerCompat.TransportControls transportControls = MediaControllerCompat.getMediaController(
        getActivity()).getTransportControls();
    // Positions in (1000, 10000] ms rewind; all others skip to the previous track. For example,
    // 5000 rewinds, while 500 and 12000 skip back.
    if (pos <= 10000L && pos > 1000L) {
      transportControls.rewind();
    } else {
      transportControls.skipToPrevious();
    }
  }

  @OnClick(R.id.btn_next)
  public void onClickNextButton() {
    MediaControllerCompat.getMediaController(getActivity()).getTransportControls().skipToNext();
  }

  @OnClick(R.id.btn_shuffle)
  public void onClickShuffleButton() {
    final MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(getActivity());
    mediaController.getTransportControls().sendCustomAction("toogle_shuffle_mode_action",
        null);
  }

  @OnClick(R.id.btn_repeat)
  public void onClickRepeatButton() {
    final MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(getActivity());
    mediaController.getTransportControls().sendCustomAction("toogle_repeat_mode_action", null);
  }

  @OnClick(R.id.btn_lyric_toggle)
  public void onClickedToggleLyricButton() {
    if (lyricListener != null) {
      lyricListener.onLyricToggle();
    }
  }

  /**
   * Registered in connectMediaController and removed in onDestroy.
   */
  private QueueManager.RepeatModeListener repeatModeListener
      = new QueueManager.RepeatModeListener() {
    @Override
    public void onRepeatModeChanged(int newRepeatMode) {
      updateRepeatIcon(newRepeatMode);
    }
  };
  /**
   * Track changes reuse onMetadataChanged, and queue changes refresh the shuffle tint; queue end
   * and index changes are ignored.
   */
  private QueueManager.QueueListener queueListener = new QueueManager.QueueListener() {
    @Override
    public void onTrackChanged(MediaMetadataCompat metadata) {
      onMetadataChanged(metadata);
    }

    @Override
    public void onQueueChanged(String name, List<MediaMetadataCompat> queue) {
      updateShuffleIcon();
    }

    @Override
    public void onQueueEnded() {

    }

    @Override
    public void onIndexChanged(int index) {

    }
  };

  @Override
  protected final BaseMediaFragment.MediaListener createListener() {
    return this;
  }

  @Override
  public final void connectMediaController() {
    super.connectMediaController();
    QueueManager.getInstance().addListener(queueListener);
    QueueManager.getInstance().addRepeatModeListener(repeatModeListener);
    updateShuffleIcon();
    // Syncs both icons with QueueManager's current modes, since the listeners only report later
    // changes.
    updateRepeatIcon(QueueManager.getInstance().getRepeatMode());
    // Fills in the title and subtitle from the queue at once; artwork and duration wait for
    // onMetadataChanged.
    MediaMetadataCompat metadata = QueueManager.getInstance().getCurrentTrack();
    if (metadata != null) {
      tvTitle.setText(metadata.getDescription().getTitle());
      tvSubtitle.setText(metadata.getDescription().getSubtitle());
    }
  }

  /**
   * The same icon is tinted with the accent colour in shuffle mode and white otherwise.
   */
  private void updateShuffleIcon() {
    Drawable drawable = android.support.v4.content.res.ResourcesCompat.getDrawable(getResources(),
        R.drawable.ic_shuffle_white_24dp, null);
    if (QueueManager.getInstance().isShuffleMode()) {
      android.support.v4.graphics.drawable.DrawableCompat.setTint(drawable, com.afollestad.appthemeengine.Config.accentColor(getActivity()));
      btnShuffle.setImageDrawable(drawable);
    } else {
      android.support.v4.graphics.drawable.DrawableCompat.setTint(drawable, Color.WHITE);
      btnShuffle.setImageDrawable(drawable);
    }
  }

  private void updateRepeatIcon(int newRepeatMode) {
    Drawable drawable = android.support.v4.content.res.ResourcesCompat.getDrawable(getResources(),
        R.drawable.ic_repeat_white_24dp, null);
    // ALL tints the repeat icon with the accent colour and OFF tints it white; ONE swaps in the
    // repeat-one icon with the accent colour. Any other value leaves the icon untinted.
    switch (newRepeatMode) {
      case QueueManager.RepeatMode.ALL:
        android.support.v4.graphics.drawable.DrawableCompat.setTint(drawable, com.afollestad.appthemeengine.Config.accentColor(getActivity()));
        break;
      case QueueManager.RepeatMode.OFF:
        android.support.v4.graphics.drawable.DrawableCompat.setTint(drawable, Color.WHITE);
        break;
      case QueueManager.RepeatMode.ONE:
        drawable =
            android.support.v4.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.ic_repeat_one_black_24dp, null);
        android.support.v4.graphics.drawable.DrawableCompat.setTint(drawable, com.afollestad.appthemeengine.Config.accentColor(getActivity()));

        break;
    }
    btnRepeatMode.setImageDrawable(drawable);
  }

  @Override
  protected final int getLayoutResId() {
    // The layout whose ids the view binding looks up.
    return R.layout.layout_music_playback_controls;
  }

  /**
   * Callback for the lyric button, reached through lyricListener.
   */
  interface LyricToggleListener {

    void onLyricToggle();
  }

}
