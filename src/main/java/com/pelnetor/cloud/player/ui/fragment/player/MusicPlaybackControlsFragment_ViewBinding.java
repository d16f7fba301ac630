/*
 * Wires MusicPlaybackControlsFragment to its layout in ButterKnife's binder pattern. The
 * constructor looks up each bound id under the given root view, casts the view and stores it in
 * the fragment's field. It also attaches click listeners that call the fragment's click methods.
 * Six clickable views are kept in private fields so unbind can detach their listeners. unbind
 * clears every bound field and listener and then nulls target, so a second unbind throws
 * IllegalStateException.
 */
package com.pelnetor.cloud.player.ui.fragment.player;

import android.support.design.widget.FloatingActionButton;
import android.support.percent.PercentRelativeLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.musicapps.musicplayer.hd.R;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.pelnetor.cloud.player.ui.customview.MusicPlayerView;
import com.pelnetor.cloud.player.ui.customview.Slider;

import es.claucookie.miniequalizerlibrary.EqualizerView;

public class MusicPlaybackControlsFragment_ViewBinding<T extends MusicPlaybackControlsFragment> implements
    Unbinder {

  /**
   * The fragment being bound; it becomes null once unbind has run, which is how a repeated unbind
   * is detected.
   */
  protected T target;
  /**
   * Held only so unbind can remove its click listener; the button fields themselves live in the
   * fragment.
   */
  private View viewPlayPause;
  private View viewShuffle;
  private View viewRepeat;
  private View viewLyricToggle;
  private View viewPrev;
  private View viewNext;

  /**
   * Each lookup throws if the id is missing or has the wrong type, naming the field or method in
   * the message.
   */
  public MusicPlaybackControlsFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A view that is both a field and a click target is fetched once, cast for the field and
    // reused for the listener.
    view = Utils.findRequiredView(source, R.id.btn_play_pause,
        "field 'fabPlayPause' and method 'onClickFabPlayPause'");
    target.fabPlayPause = Utils
        .castView(view, R.id.btn_play_pause, "field 'fabPlayPause'", FloatingActionButton.class);
    viewPlayPause = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a double tap does not send
    // two transport commands.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFabPlayPause();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'",
        TextView.class);
    target.tvSubtitle = Utils
        .findRequiredViewAsType(source, R.id.tv_subtitle, "field 'tvSubtitle'", TextView.class);
    target.vCircleArtwork = Utils.findRequiredViewAsType(source, R.id.circle_artwork,
        "field 'vCircleArtwork'", MusicPlayerView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.slider_time, "field 'seekBar'",
        Slider.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_current_time, "field 'tvStartTime'",
        TextView.class);
    target.tvEndTime = Utils
        .findRequiredViewAsType(source, R.id.tv_max_time, "field 'tvEndTime'", TextView.class);
    target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'",
        PercentRelativeLayout.class);
    target.backgroundSlider = Utils.findRequiredViewAsType(source, R.id.background_slider,
        "field 'backgroundSlider'", RelativeLayout.class);
    target.mEqualizerView =
        Utils.findRequiredViewAsType(source, R.id.equalizer_view, "field 'mEqualizerView'",
            EqualizerView.class);
    view = Utils.findRequiredView(source, R.id.btn_shuffle,
        "field 'btnShuffle' and method 'onClickShuffleButton'");
    target.btnShuffle = Utils
        .castView(view, R.id.btn_shuffle, "field 'btnShuffle'", ImageButton.class);
    viewShuffle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickShuffleButton();
      }
    });
    view = Utils
        .findRequiredView(source, R.id.btn_repeat, "field 'btnRepeatMode' and method 'onClickRepeatButton'");
    target.btnRepeatMode = Utils
        .castView(view, R.id.btn_repeat, "field 'btnRepeatMode'", ImageButton.class);
    viewRepeat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRepeatButton();
      }
    });
    target.progressWheel =
        Utils.findRequiredViewAsType(source, R.id.progressWheel, "field 'progressWheel'",
            ProgressWheel.class);
    view = Utils.findRequiredView(source, R.id.btn_lyric_toggle,
        "field 'btnToggleLyric' and method 'onClickedToggleLyricButton'");
    target.btnToggleLyric = Utils.castView(view, R.id.btn_lyric_toggle,
        "field 'btnToggleLyric'", ImageButton.class);
    viewLyricToggle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickedToggleLyricButton();
      }
    });
    // Previous and next have no fields in the fragment; only their click listeners are wired.
    view = Utils.findRequiredView(source, R.id.btn_prev, "method 'onClickPrevButton'");
    viewPrev = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPrevButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onClickNextButton'");
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNextButton();
      }
    });

  }

  @Override
  public void unbind() {
    // Copied to a local because this.target is nulled at the end.
    T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    // After these are nulled, fragment code that still runs sees null views, which
    // positionUpdateRunnable checks for.
    target.fabPlayPause = null;
    target.tvTitle = null;
    target.tvSubtitle = null;
    target.vCircleArtwork = null;
    target.seekBar = null;
    target.tvStartTime = null;
    target.tvEndTime = null;
    target.background = null;
    target.backgroundSlider = null;
    target.mEqualizerView = null;
    target.btnShuffle = null;
    target.btnRepeatMode = null;
    target.progressWheel = null;
    target.btnToggleLyric = null;

    // The listeners reference the fragment, so they are removed before the view references are
    // dropped.
    viewPlayPause.setOnClickListener(null);
    viewPlayPause = null;
    viewShuffle.setOnClickListener(null);
    viewShuffle = null;
    viewRepeat.setOnClickListener(null);
    viewRepeat = null;
    viewLyricToggle.setOnClickListener(null);
    viewLyricToggle = null;
    viewPrev.setOnClickListener(null);
    viewPrev = null;
    viewNext.setOnClickListener(null);
    viewNext = null;

    this.target = null;
  }
}
