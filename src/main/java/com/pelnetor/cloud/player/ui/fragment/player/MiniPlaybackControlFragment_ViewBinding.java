/*
 * Binds the mini player's nine views into MiniPlaybackControlFragment and sends clicks on the
 * play/pause and equalizer buttons to onClickButtonPlayPause and onClickEqualizer; unbind undoes
 * all of it. Each lookup is required, so binding fails at once if an id is missing or a view has
 * the wrong type.
 */
package com.pelnetor.cloud.player.ui.fragment.player;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.musicapps.musicplayer.hd.R;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.pelnetor.cloud.player.ui.customview.FocusedTextView;
import com.pelnetor.cloud.player.ui.customview.SquaredImageView;

public class MiniPlaybackControlFragment_ViewBinding<T extends MiniPlaybackControlFragment> implements Unbinder {
  protected T target;

  /**
   * The two clickable views are kept here because unbind sets the fragment's own fields to null
   * first and still has to remove these listeners afterwards.
   */
  private View playPauseView;
  private View equalizerView;

  public MiniPlaybackControlFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.layout_mini_music_playback, "field 'rootView'", FrameLayout.class);
    target.tvTrackName = Utils.findRequiredViewAsType(source, R.id.tv_track_name, "field 'tvTrackName'", FocusedTextView.class);
    target.tvArtistName = Utils.findRequiredViewAsType(source, R.id.tv_artist_name, "field 'tvArtistName'", TextView.class);
    View view;
    // findRequiredView plus castView are used instead of findRequiredViewAsType because the
    // untyped view is also needed for the listener; the description names both the field and the
    // method for the error message.
    view = Utils.findRequiredView(source, R.id.btn_play_pause, "field 'btnPlayPause' and method 'onClickButtonPlayPause'");
    target.btnPlayPause = Utils.castView(view, R.id.btn_play_pause, "field 'btnPlayPause'", ImageButton.class);
    playPauseView = view;
    // ButterKnife's DebouncingOnClickListener ignores a click that arrives before the previous one
    // has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The listener calls through the final target parameter it captures, so it keeps a
        // reference to the fragment until it is removed.
        target.onClickButtonPlayPause();
      }
    });
    target.ivArrowUp = Utils.findRequiredViewAsType(source, R.id.iv_arrow_up, "field 'ivArrowUp'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.horizontal_progress, "field 'progressBar'", ProgressBar.class);
    target.ivArtwork = Utils.findRequiredViewAsType(source, R.id.iv_artwork, "field 'ivArtwork'", SquaredImageView.class);
    target.progressWheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'progressWheel'", ProgressWheel.class);
    view = Utils.findRequiredView(source, R.id.btn_equalizer, "field 'btnEqualizer' and method 'onClickEqualizer'");
    target.btnEqualizer = Utils.castView(view, R.id.btn_equalizer, "field 'btnEqualizer'", ImageButton.class);
    equalizerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEqualizer();
      }
    });
  }

  @Override public void unbind() {
    T target = this.target;
    // target is null after the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rootView = null;
    target.tvTrackName = null;
    target.tvArtistName = null;
    target.btnPlayPause = null;
    target.ivArrowUp = null;
    target.progressBar = null;
    target.ivArtwork = null;
    target.progressWheel = null;
    target.btnEqualizer = null;

    // Removing the listeners drops the fragment reference each of them captured.
    playPauseView.setOnClickListener(null);
    playPauseView = null;
    equalizerView.setOnClickListener(null);
    equalizerView = null;

    this.target = null;
  }
}
