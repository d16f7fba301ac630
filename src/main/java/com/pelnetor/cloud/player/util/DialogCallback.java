/*
 * A button callback for MaterialDialog that opens the store intent built by ActivityHelper, using
 * the context given at construction. It ignores which dialog and which button fired it.
 */
package com.pelnetor.cloud.player.util;

import android.content.Context;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * The "rate" button of the about dialog: opens this app's store page.
 */
public class DialogCallback implements MaterialDialog.SingleButtonCallback {

    private final Context context;

    public DialogCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        // The intent carries FLAG_ACTIVITY_NEW_TASK, so the stored context need not be an
        // activity.
        context.startActivity(ActivityHelper.createRateIntent(context));
    }
}
