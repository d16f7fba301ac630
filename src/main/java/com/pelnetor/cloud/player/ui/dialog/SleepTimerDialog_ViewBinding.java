/*
 * Finds the sleep timer dialog's seek arc and text view in its inflated layout and assigns them to
 * the dialog's fields; a lookup fails if either id is missing or has the wrong type. unbind clears
 * both fields and the target, so a second unbind throws.
 */
package com.pelnetor.cloud.player.ui.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.ui.customview.SeekArc;

public class SleepTimerDialog_ViewBinding<T extends SleepTimerDialog> implements Unbinder {
  protected T target;

  public SleepTimerDialog_ViewBinding(T target, View source) {
    this.target = target;
    target.mTimerSet = Utils.findRequiredViewAsType(source, R.id.timer_set, "field 'mTimerSet'", SeekArc.class);
    target.mTimerDisplay = Utils.findRequiredViewAsType(source, R.id.timer_display, "field 'mTimerDisplay'",
        TextView.class);
  }

  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mTimerSet = null;
    target.mTimerDisplay = null;
    this.target = null;
  }
}
