/*
 * Fills EqualizerActivity's view fields from views found by id in the source view, each lookup
 * failing if the view is missing or of the wrong type. The mask also gets a click listener that
 * calls onClickDisabledMask, and the mask view is kept so unbind can take that listener off again.
 * Labels and sliders are bound in order from band1 to band5, so list index p is band p in the
 * activity. unbind clears every field and may run only once.
 */
package com.pelnetor.cloud.player.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.ui.customview.AnalogController;

public class EqualizerActivity_ViewBinding<T extends EqualizerActivity> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can remove the click listener after the activity's field is cleared.
   */
  private View disabledMaskView;

  public EqualizerActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.presetsSpinner = Utils.findRequiredViewAsType(source, R.id.presets_spinner, "field 'presetsSpinner'", MaterialSpinner.class);
    target.analogBassBoost = Utils.findRequiredViewAsType(source, R.id.controllerBass, "field 'analogBassBoost'", AnalogController.class);
    target.analogVirtulizer = Utils.findRequiredViewAsType(source, R.id.controller3D, "field 'analogVirtulizer'", AnalogController.class);
    // The description names both the field and the method so a missing view's error points at both
    // uses.
    View view = Utils.findRequiredView(source, R.id.disable_mask, "field 'disabledMask' and method 'onClickDisabledMask'");
    target.disabledMask = view;
    disabledMaskView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a burst of taps
    // calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickDisabledMask();
      }
    });
    // Order matters: tvBands.get(p) must label the same band that seekbars.get(p) controls.
    target.tvBands = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tv_band1, "field 'tvBands'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_band2, "field 'tvBands'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_band3, "field 'tvBands'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_band4, "field 'tvBands'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_band5, "field 'tvBands'", TextView.class));
    target.seekbars = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.sk_band1, "field 'seekbars'", VerticalSeekBar.class), 
        Utils.findRequiredViewAsType(source, R.id.sk_band2, "field 'seekbars'", VerticalSeekBar.class), 
        Utils.findRequiredViewAsType(source, R.id.sk_band3, "field 'seekbars'", VerticalSeekBar.class), 
        Utils.findRequiredViewAsType(source, R.id.sk_band4, "field 'seekbars'", VerticalSeekBar.class), 
        Utils.findRequiredViewAsType(source, R.id.sk_band5, "field 'seekbars'", VerticalSeekBar.class));
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.presetsSpinner = null;
    target.analogBassBoost = null;
    target.analogVirtulizer = null;
    target.disabledMask = null;
    target.tvBands = null;
    target.seekbars = null;

    // Removing the listener stops the view from keeping a reference back to the activity through
    // the handler.
    disabledMaskView.setOnClickListener(null);
    disabledMaskView = null;

    this.target = null;
  }
}
