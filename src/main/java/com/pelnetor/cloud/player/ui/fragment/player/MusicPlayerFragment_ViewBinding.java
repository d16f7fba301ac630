/*
 * Binds MusicPlayerFragment's views in the same ButterKnife pattern. The constructor finds each
 * required id under the root and casts it into the fragment's field. It also makes a long press on
 * the lyric text call onLongClickOnLyric, whose boolean result tells Android whether the press was
 * consumed. unbind nulls every field, removes the long-click listener and clears target; a second
 * call throws IllegalStateException.
 */
package com.pelnetor.cloud.player.ui.fragment.player;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.ui.customview.FocusedTextView;
import com.pelnetor.cloud.player.ui.slidinguppanel.SlidingUpPanelLayout;

public class MusicPlayerFragment_ViewBinding<T extends MusicPlayerFragment> implements Unbinder {

    protected T target;
    /**
     * Held only so unbind can remove the long-click listener from the lyric text.
     */
    private View viewLyric;

    public MusicPlayerFragment_ViewBinding(final T target, View view) {
        this.target = target;
        target.mSlidingUpPanelLayout =
            Utils.findRequiredViewAsType(view, R.id.child_sliding_layout, "field 'mSlidingUpPanelLayout'",
                SlidingUpPanelLayout.class);
        // Fields typed as plain View are found without a type cast.
        target.draggableView = Utils.findRequiredView(view, R.id.draggable_view, "field 'draggableView'");
        target.bgGradientToolbar = Utils.findRequiredView(view, R.id.bg_gradient_toolbar, "field 'bgGradientToolbar'");
        target.rvQueueItems = Utils.findRequiredViewAsType(view, R.id.recycler_view_queue_items, "field 'rvQueueItems'",
            RecyclerView.class);
        target.mBlurView = Utils.findRequiredViewAsType(view, R.id.blurringView, "field 'mBlurView'", ImageView.class);
        target.gradientBackground = Utils.findRequiredView(view, R.id.gradient_layout, "field 'gradientBackground'");
        target.mToolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.tvPlayingFromTitle = Utils.findRequiredViewAsType(view, R.id.tv_playing_from_title,
            "field 'tvPlayingFromTitle'", TextView.class);
        target.tvPlayingFromSubtitle = Utils.findRequiredViewAsType(view, R.id.tv_playing_from_subtitle,
            "field 'tvPlayingFromSubtitle'", FocusedTextView.class);
        target.statusBar = Utils.findRequiredView(view, R.id.dump_status_bar, "field 'statusBar'");
        target.scrollViewLyrics = Utils.findRequiredViewAsType(view, R.id.scroll_lyric,
            "field 'scrollViewLyrics'", ScrollView.class);
        // Fetched once, then cast into tvLyric and reused for the long-click listener.
        View lyricView = Utils.findRequiredView(view, R.id.tv_lyric, "field 'tvLyric' and method 'onLongClickOnLyric'");
        target.tvLyric = Utils.castView(lyricView, R.id.tv_lyric, "field 'tvLyric'", TextView.class);
        viewLyric = lyricView;
        lyricView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press so that no click follows it; false lets
                // the press fall through.
                return target.onLongClickOnLyric();
            }
        });
        target.lyricAdContainer = Utils.findRequiredViewAsType(view, R.id.lyric_ad_container, "field 'lyricAdContainer'",
            FrameLayout.class);
    }

    @Override
    public void unbind() {
        // Copied to a local because this.target is nulled at the end.
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.mSlidingUpPanelLayout = null;
        target.draggableView = null;
        target.bgGradientToolbar = null;
        target.rvQueueItems = null;
        target.mBlurView = null;
        target.gradientBackground = null;
        target.mToolbar = null;
        target.tvPlayingFromTitle = null;
        target.tvPlayingFromSubtitle = null;
        target.statusBar = null;
        target.scrollViewLyrics = null;
        target.tvLyric = null;
        target.lyricAdContainer = null;

        // The listener references the fragment, so it is removed before the view reference is
        // dropped.
        viewLyric.setOnLongClickListener(null);
        viewLyric = null;

        this.target = null;
    }
}
