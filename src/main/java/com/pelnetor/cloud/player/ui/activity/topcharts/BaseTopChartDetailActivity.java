/*
 * Shows one chart's tracks in a list under a header with the chart's image, type, title, host and
 * a shuffle button, while the toolbar and fake status bar gain colour as the list scrolls.
 * onCreate reads the MChartItem from the "chart_item" extra and builds the list around the shared
 * tracks list. It then calls the subclass hooks: injectDependencies first, and loadTracks once the
 * adapters exist, so a subclass can fill tracks and refresh headerAdapter. Scrolling drives
 * onScrollChanged, and a connected media controller can bring back the hidden player panel.
 */
package com.pelnetor.cloud.player.ui.activity.topcharts;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.appthemeengine.d_2;
import com.afollestad.appthemeengine.Config;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.musicapps.musicplayer.hd.R;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.pelnetor.cloud.player.audio.PlaybackController;
import com.pelnetor.cloud.player.domain.model.topcharts.MChartItem;
import com.pelnetor.cloud.player.ui.activity.base.BaseActivity;
import com.pelnetor.cloud.player.ui.adapter.library.LibraryAdapter;
import com.pelnetor.cloud.player.ui.adapter.topcharts.ChartTracksAdapter;
import com.pelnetor.cloud.player.ui.slidinguppanel.SlidingUpPanelLayout;

import app.log.AppLog;

import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTopChartDetailActivity extends BaseActivity
    implements ObservableScrollViewCallbacks, LibraryAdapter.ItemActionListener
{

    /**
     * Pixel offset read from a header dimension. Minus the toolbar height, it is the scroll
     * distance used as the divisor in onScrollChanged.
     */
    private int scrollMaxPosition;

    @BindView(R.id.gradient_layout) View gradientBackground;
    @BindView(R.id.blur_image) ImageView ivBlurImage;
    @BindView(R.id.recycler_view) ObservableRecyclerView mRecyclerView;
    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.progress_wheel) ProgressWheel progressWheel;
    @BindView(R.id.status_bar_fake) View statusBar;
    /**
     * Header views live in the inflated list header, not the activity layout, so onCreate finds
     * them by id instead of binding them.
     */
    ImageView headerImage;
    TextView headlineView;
    TextView titleView;
    TextView subtitleView;
    Button shuffleButton;

    /**
     * Shared with the adapter: subclasses add to this same list, and the shuffle button reads it
     * at click time.
     */
    protected List<MediaMetadataCompat> tracks;
    protected ChartTracksAdapter adapter;
    protected com.headerview.adapter.HeaderViewAdapter<ChartTracksAdapter> headerAdapter;

    protected MChartItem chartItem;

    @Override
    public final Integer getLayoutResId() { return R.layout.activity_top_chart_detail; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs first so that anything the subclass injects is ready before loadTracks is called
        // further down.
        injectDependencies();

        // get max position to start color changing
        scrollMaxPosition = getResources().getDimensionPixelSize(R.dimen.height_detail_header_scrollmaxpos);

        // fake status bar color
        if (Build.VERSION.SDK_INT < 21) {
            statusBar.setVisibility(View.GONE);
        }

        // set progress wheel color
        progressWheel.setBarColor(Config.accentColor(this));

        // auto change toolbar text color when scroll
        mToolbar.setTitleTextColor(d_2.b(Color.WHITE, 0));
        mToolbar.setBackgroundColor(d_2.b(primaryColor, 0));
        setSupportActionBar(mToolbar);

        // screenContainer's status bar is hidden here, leaving this layout's statusBar view to
        // take the scroll colour.
        screenContainer.getStatusBar().setVisibility(View.GONE);
        initBaseViews();

        // Must come before loadTracks and the header texts, which all read chartItem; the key
        // matches what the subclasses' start methods put.
        chartItem = Parcels.unwrap(getIntent().getParcelableExtra("chart_item"));

        // Setup recycler view
        tracks = new ArrayList<>();
        adapter = new ChartTracksAdapter(this, tracks);
        adapter.setListener(this);

        LinearLayoutManager lm = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(lm);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setScrollViewCallbacks(this);

        // Add header view
        View header = LayoutInflater.from(this).inflate(R.layout.layout_detail_recycler_view_header, mRecyclerView, false);
        titleView = ButterKnife.findById(header, R.id.tv_title);
        headerImage = ButterKnife.findById(header, R.id.iv_image);
        headlineView = ButterKnife.findById(header, R.id.tv_headline);
        subtitleView = ButterKnife.findById(header, R.id.tv_subtitle);
        shuffleButton = ButterKnife.findById(header, R.id.btn_shuffle);
        // Shuffles whatever tracks holds when tapped, so a tap before loading ends passes an empty
        // or partial list.
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                PlaybackController.shuffleAndPlay(
                    BaseTopChartDetailActivity.this, tracks, chartItem.type, chartItem.title);
            }
        });

        // The list shows headerAdapter, which wraps adapter behind the header; subclasses
        // therefore refresh headerAdapter after changing tracks.
        headerAdapter = new com.headerview.adapter.HeaderViewAdapter<>(adapter);
        headerAdapter.addHeaderView(header);
        mRecyclerView.setAdapter(headerAdapter);

        // Called after headerAdapter is set on the list, since subclass callbacks call
        // notifyDataSetChanged on it.
        loadTracks();

        // top bar chart title
        getSupportActionBar().setTitle(chartItem.type + " " + chartItem.title);
        headlineView.setText(chartItem.type);
        titleView.setText(chartItem.title);
        subtitleView.setText("Power by " + chartItem.host);

        // load the header image
        Glide.with(this)
            .load(chartItem.getImageUrl())
            .asBitmap()
            .into(new BitmapImageViewTarget(headerImage) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            super.setResource(resource);
                            // The same decoded bitmap shown in the header also fills the blurred
                            // background view.
                            ivBlurImage.setImageBitmap(resource);
                        }
                    }
            );
    }

    /**
     * The subclasses here add fetched tracks to tracks, refresh headerAdapter and hide
     * progressWheel; on failure they only hide the wheel.
     */
    protected abstract void loadTracks();

    /**
     * Called at the top of onCreate, before any view setup.
     */
    protected abstract void injectDependencies();

    @Override
    public final void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // Fraction of the scroll range covered: with scrollMaxPosition 400 and a toolbar of 112,
        // the divisor is 288, so scrollY 144 gives 0.5 and scrollY 600 gives about 2.08, which
        // getFloat clamps to 1.
        float f = scrollY / (float) (scrollMaxPosition - getToolbarHeight());
        mToolbar.setTitleTextColor(d_2.b(Color.WHITE, ScrollUtils.getFloat(f, 0f, 1f)));
        mToolbar.setBackgroundColor(d_2.b(primaryColor, ScrollUtils.getFloat(f, 0f, 1f)));

        // The status bar uses the same clamped fraction, applied to d_2.a of primaryColor with
        // 0.8f rather than to primaryColor itself.
        statusBar.setBackgroundColor(d_2.b(d_2.a(primaryColor, 0.8f), ScrollUtils.getFloat(f, 0f, 1f)));
    }

    @Override
    public final void onDownMotionEvent() {
    }

    @Override
    public final void onUpOrCancelMotionEvent(com.github.ksoichiro.android.observablescrollview.ScrollState scrollState) {
    }

    @Override
    protected final void onMediaControllerConnected() {
        super.onMediaControllerConnected();
        // show the collapsed panel again when something is playing, paused or buffering
        MediaControllerCompat mc = MediaControllerCompat.getMediaController(this);
        PlaybackStateCompat state = mc.getPlaybackState();
        // The panel is only raised from HIDDEN, and only for playing, paused or buffering states;
        // any other state, such as stopped, leaves it as it is.
        if (getSlidingUpPanel().getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN &&
            (state.getState() == PlaybackStateCompat.STATE_PLAYING
                || state.getState() == PlaybackStateCompat.STATE_PAUSED
                || state.getState() == PlaybackStateCompat.STATE_BUFFERING)) {
            getSlidingUpPanel().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
        AppLog.d(state.toString());
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item){
        switch (item.getItemId()) {
            // The toolbar's home button closes this screen.
            case android.R.id.home: {
                finish();
                return true;
            }
            default: {
                break;
            }
        }
        // Other items fall through to the parent's handling.
        return super.onOptionsItemSelected(item);
    }

}
