package com.afollestad.materialcab;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

/**
 * Stand-in for the contextual action bar library MaterialCab, whose served build needs AndroidX:
 * a Toolbar shown in the place of the view the activity names, with a title, a menu and a close
 * button. Closing it calls back onCabFinished.
 */
public final class MaterialCab {

    /** What the bar reports: a tap on one of its actions, and its closing. */
    public interface Callback {
        boolean onCabItemClicked(MenuItem item);

        boolean onCabFinished(MaterialCab cab);
    }

    private final AppCompatActivity activity;
    private final int attachToId;
    private Toolbar toolbar;
    private Callback callback;

    public MaterialCab(AppCompatActivity activity, int attachToId) {
        this.activity = activity;
        this.attachToId = attachToId;
    }

    /** Shows the bar with the given menu; the callback hears its actions and its closing. */
    public MaterialCab start(int menuRes, Callback callback) {
        this.callback = callback;
        View anchor = activity.findViewById(attachToId);
        if (toolbar == null && anchor instanceof Toolbar) {
            toolbar = (Toolbar) anchor; // an earlier bar of this activity, in the stub's place
        }
        if (toolbar == null) {
            toolbar = new Toolbar(activity);
            toolbar.setBackgroundColor(0xFF37474F);
            toolbar.setTitleTextColor(0xFFFFFFFF);
            if (anchor instanceof ViewStub) {
                ViewGroup parent = (ViewGroup) anchor.getParent();
                int index = parent.indexOfChild(anchor);
                parent.removeView(anchor);
                toolbar.setId(attachToId);
                parent.addView(toolbar, index, anchor.getLayoutParams());
            } else {
                ((ViewGroup) anchor).addView(toolbar);
            }
            toolbar.setNavigationIcon(android.support.v7.appcompat.R.drawable.abc_ic_ab_back_material);
        }
        toolbar.setNavigationOnClickListener(v -> finish());
        toolbar.setOnMenuItemClickListener(item -> this.callback.onCabItemClicked(item));
        toolbar.getMenu().clear();
        toolbar.inflateMenu(menuRes);
        toolbar.setVisibility(View.VISIBLE);
        return this;
    }

    public boolean isActive() {
        return toolbar != null && toolbar.getVisibility() == View.VISIBLE;
    }

    /** Sets the bar's title. */
    public MaterialCab setTitle(CharSequence title) {
        toolbar.setTitle(title);
        return this;
    }

    public void finish() {
        if (isActive()) {
            toolbar.setVisibility(View.GONE);
            callback.onCabFinished(this);
        }
    }
}
