/*
 * Wires a QueueItemViewHolder to its queue row layout: each required view is looked up by id and
 * stored on the holder, and clicks on the root container and menu button go to the holder's
 * onClickTrackItem and onClickMenuIcon. The two clickable views are also kept here so unbind() can
 * remove their listeners. unbind() clears every bound field and kept view, then sets target to
 * null, so a second call throws IllegalStateException.
 */
package com.pelnetor.cloud.player.ui.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.musicapps.musicplayer.hd.R;

import es.claucookie.miniequalizerlibrary.EqualizerView;

public class QueueAdapter$QueueItemViewHolder_ViewBinding<T extends QueueAdapter.QueueItemViewHolder>
implements Unbinder {
    /**
     * Cleared by unbind() and used there as its already-unbound marker.
     */
    protected T target;
    private View viewTrackRootLayout;
    private View viewIbMenu;

    public QueueAdapter$QueueItemViewHolder_ViewBinding(final T target, View source) {
        this.target = target;
        View view;
        // Each find call throws IllegalStateException with this description if the view is absent,
        // so layout_queue_item must contain every id bound here.
        view = Utils.findRequiredView(source, R.id.track_root_layout, "field 'mContainer' and method 'onClickTrackItem'");
        target.mContainer = Utils.castView(view, R.id.track_root_layout, "field 'mContainer'", FrameLayout.class);
        this.viewTrackRootLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View clicked) {
                target.onClickTrackItem();
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvArtist = Utils.findRequiredViewAsType(source, R.id.tv_artist, "field 'tvArtist'", TextView.class);
        target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ib_menu, "field 'ibMenu' and method 'onClickMenuIcon'");
        target.ibMenu = Utils.castView(view, R.id.ib_menu, "field 'ibMenu'", ImageButton.class);
        this.viewIbMenu = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View clicked) {
                target.onClickMenuIcon();
            }
        });
        target.tvTrackNumber = Utils.findRequiredViewAsType(source, R.id.tv_track_number, "field 'tvTrackNumber'", TextView.class);
        target.layoutInfo = Utils.findRequiredViewAsType(source, R.id.layout_info, "field 'layoutInfo'", LinearLayout.class);
        // The lookup checks the view's type, so a view of another class under this id fails here
        // rather than later at use.
        target.equalizerView = Utils.findRequiredViewAsType(source, R.id.equalizer_view, "field 'equalizerView'", EqualizerView.class);
        // This is the view the holder returns from getSwipeableContainerView(), so it must be
        // bound before any swipe starts.
        target.swipeViewContainer = Utils.findRequiredViewAsType(source, R.id.swipe_view_container, "field 'swipeViewContainer'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.mContainer = null;
        target.tvTitle = null;
        target.tvArtist = null;
        target.tvDuration = null;
        target.ibMenu = null;
        target.tvTrackNumber = null;
        target.layoutInfo = null;
        target.equalizerView = null;
        target.swipeViewContainer = null;
        // Listener removal comes after the holder's fields are nulled but uses the views kept in
        // this binding, so it still reaches them.
        this.viewTrackRootLayout.setOnClickListener(null);
        this.viewTrackRootLayout = null;
        this.viewIbMenu.setOnClickListener(null);
        this.viewIbMenu = null;
        this.target = null;
    }
}
