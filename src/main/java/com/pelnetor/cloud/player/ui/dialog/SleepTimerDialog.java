/*
 * Lets the user pick a number of minutes on a seek arc and schedules a wakeup alarm that sends
 * MusicService a pause command once that time has passed. Confirming saves the minutes and start
 * time in AppSettings and sets the alarm with an intent from createTimerIntent. The same intent is
 * rebuilt later to look that alarm up, so lookups only match while it stays identical. When a
 * timer is still pending with time left, the dialog adds a cancel button. A SleepCountDownTimer
 * relabels that button each second with the time remaining and is cancelled when the dialog is
 * dismissed.
 */
package com.pelnetor.cloud.player.ui.dialog;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.settings.AppSettings;
import com.pelnetor.cloud.player.service.MusicService;
import com.pelnetor.cloud.player.ui.customview.SeekArc;
import com.pelnetor.cloud.player.util.TextFormatUtils;

public class SleepTimerDialog extends DialogFragment {

    /**
     * Kept so SleepCountDownTimer can relabel the neutral button; it is set by build() at the end
     * of onCreateDialog.
     */
    private MaterialDialog dialog;

    @BindView(R.id.timer_set) SeekArc mTimerSet;
    @BindView(R.id.timer_display) TextView mTimerDisplay;
    /**
     * Created in the show listener only when a timer is pending with time left, and null
     * otherwise, which is why every cancel call checks for null first.
     */
    private SleepCountDownTimer timer;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View customView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_sleep_timer, null);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.menu_sleep_timer))
                .customView(customView, false)
                .positiveText(R.string.set_action)
                .buttonsGravity(GravityEnum.END)
                .theme(Theme.DARK)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        // The arc's progress is used directly as minutes; for example, progress 30
                        // stores 30 and schedules the alarm 30 * 60 * 1000 = 1,800,000 ms ahead.
                        int minutes = mTimerSet.getProgress();
                        AppSettings.getInstance().timerMinutes = minutes;
                        // Uses the same elapsedRealtime clock as the ELAPSED_REALTIME_WAKEUP alarm
                        // below, so changes to the wall clock do not shift either; reopening the
                        // dialog subtracts from this value to get the time left.
                        AppSettings.getInstance().startTime = SystemClock.elapsedRealtime();
                        AppSettings.save();

                        Intent i = createTimerIntent();

                        // FLAG_CANCEL_CURRENT replaces any earlier pending timer, so setting the
                        // timer again restarts it instead of adding a second alarm. Nothing fills in
                        // the intent later, so it is immutable, as Android 12 and later require.
                        PendingIntent pi = PendingIntent.getService(getContext(), 0, i, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
                        // The WAKEUP alarm type fires even while the device sleeps, so playback
                        // can pause with the screen off.
                        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + minutes * 60 * 1000, pi);

                        timber.log.Timber.i("Sleep timer set for %d minutes from now", minutes);
                        Toast.makeText(getContext(), getContext().getResources().getString(R.string.msg_sleep_timer_set,
                                        minutes), Toast.LENGTH_SHORT).show();
                    }
                });

        // Binding must happen before mTimerSet and mTimerDisplay are used below and in the
        // positive-button callback.
        ButterKnife.bind(this, customView);

        // A stored 0 is shown as 1 so the arc does not open at zero minutes; the stored value
        // itself is left unchanged.
        int minutes = AppSettings.getInstance().timerMinutes;
        if(minutes == 0) {
            minutes = 1;
        }

        mTimerSet.setProgress(minutes);
        mTimerSet.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
            @Override
            public final void onProgressChanged(int progress) {
                // updates the textView
                mTimerDisplay.setText(progress + " " + getString(R.string.minute_short_format));
            }
        });
        // setProgress ran before the change listener was attached, so the initial label is filled
        // in here.
        mTimerDisplay.setText(minutes+ " "+ getString(R.string.minute_short_format));

        Intent mIntent = createTimerIntent();
        // FLAG_NO_CREATE makes getService return null instead of creating an intent, so this only
        // checks whether the alarm's PendingIntent still exists; the shared request code 0 and an
        // equal intent let it find the one set earlier.
        PendingIntent mPendingIntent = PendingIntent.getService(getActivity(),0,mIntent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        //NOT NULL: mean is registed
        // A timer that has fired keeps its PendingIntent, so the time left decides too.
        if(mPendingIntent!=null && AppSettings.getInstance().startTime + AppSettings.getInstance().timerMinutes * 60 * 1000 > SystemClock.elapsedRealtime())
        {
            //CANCEL register
            builder.neutralText(R.string.btn_cancel_current_timer);
            builder.onNeutral(new MaterialDialog.SingleButtonCallback() {
                @Override
                public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                    //CANCEL Timer
                    Intent mIntent = createTimerIntent();
                    PendingIntent mPendingIntent = PendingIntent.getService(getActivity(),0,mIntent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
                    if(mPendingIntent!=null)
                    {
                        AlarmManager mAlarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                        mAlarmManager.cancel(mPendingIntent);
                        // Cancelling the PendingIntent itself, and not only the alarm, means a
                        // later FLAG_NO_CREATE check returns null, so the cancel button no longer
                        // appears.
                        mPendingIntent.cancel();
                    }

                    // Dismissing also runs onDismiss, which stops the countdown.
                    materialDialog.dismiss();
                }
            });

            builder.dismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public final void onDismiss(DialogInterface dialogInterface) {
                    if(timer != null) {
                        timer.cancel();
                    }
                }
            });

            builder.showListener(new DialogInterface.OnShowListener() {
                @Override
                public final void onShow(DialogInterface dialog) {
                    // Example: a 25-minute timer started 10 minutes ago leaves 900,000 ms; the
                    // check below skips the countdown if the time ran out between building and
                    // showing the dialog.
                    long remainingTime = (AppSettings.getInstance().startTime +
                            AppSettings.getInstance().timerMinutes * 60 * 1000) -
                            SystemClock.elapsedRealtime();
                    if(remainingTime > 0) {
                        timer = new SleepCountDownTimer(remainingTime);
                        timer.start();
                    }
                }
            });
        }

        // The field is assigned here, before the dialog can be shown, so the countdown started on
        // show finds it set.
        dialog = builder.build();

        return dialog;
    }

    /**
     * Each call builds an equal intent with the same component, action and extra, which lets the
     * PendingIntent lookups in this class find the alarm set by the positive button.
     */
    final Intent createTimerIntent() {
        Intent i = new Intent(getActivity(), MusicService.class);
        i.putExtra("CMD_NAME", "CMD_PAUSE");
        i.setAction("com.pelnetor.android.melocloud.ACTION_CMD");
        return i;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Stops the per-second label updates so the timer no longer touches a dialog that has
        // closed.
        if(this.timer != null) {
            this.timer.cancel();
        }
    }

    /**
     * Update sleep timer remaining time after dialog show
     */
    public final class SleepCountDownTimer extends CountDownTimer {
        /**
         * Ticks every 1000 ms, counting down from the given remaining time.
         */
        public SleepCountDownTimer(long millisInFuture) {
            super(millisInFuture, 1000L);
        }

        @Override
        public final void onFinish() {
            // When the countdown ends, the time part is dropped and the button shows only the
            // plain cancel text.
            if(dialog != null)
            {
                dialog.setActionButton(DialogAction.NEUTRAL, getString(R.string.btn_cancel_current_timer));
            }
        }

        @Override
        public final void onTick(long millisUntilFinished) {
            if(dialog != null)
            {
                // Each tick appends the remaining time, formatted by TextFormatUtils, in
                // parentheses after the cancel text.
                dialog.setActionButton(DialogAction.NEUTRAL, getString(R.string.btn_cancel_current_timer) + " ( " +  TextFormatUtils.formatDurationMinutes(millisUntilFinished) + " )");
            }
        }
    }
}
