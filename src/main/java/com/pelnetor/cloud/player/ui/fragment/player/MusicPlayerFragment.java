/*
 * Drives the full-screen now-playing view, a nested sliding panel whose slide offset fades the
 * toolbar, header texts and album covers out while the queue list or lyrics view fades in.
 * onViewCreated sizes the panel and lists from screen metrics and builds a queue list with
 * long-press drag and swipe-to-remove, whose edits go to QueueManager and the media controller.
 * Metadata callbacks start an album-art palette that cross-fades the background gradient, a
 * background lyric read for local tracks and a favorite-aware menu refresh. A QueueManager
 * listener keeps a local queue copy in step, and RxBus database events refresh the menu.
 */
package com.pelnetor.cloud.player.ui.fragment.player;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnLongClick;

import com.afollestad.appthemeengine.d_2;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.h6ah4i.android.widget.advrecyclerview.animator.GeneralItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.decoration.ItemShadowDecorator;
import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;
import com.h6ah4i.android.widget.advrecyclerview.touchguard.RecyclerViewTouchActionGuardManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.audio.QueueManager;
import com.pelnetor.cloud.player.db.model.MusicMetadata;
import com.pelnetor.cloud.player.db.model.MusicMetadataPlaylist;
import com.pelnetor.cloud.player.ui.activity.base.BaseActivity;
import com.pelnetor.cloud.player.ui.adapter.QueueAdapter;
import com.pelnetor.cloud.player.ui.customview.FocusedTextView;
import com.pelnetor.cloud.player.ui.customview.TapTargetPrompt;
import com.pelnetor.cloud.player.ui.dialog.SleepTimerDialog;
import com.pelnetor.cloud.player.ui.fragment.BaseMediaFragment;
import com.pelnetor.cloud.player.ui.slidinguppanel.SlidingUpPanelLayout;
import com.pelnetor.cloud.player.util.ActivityHelper;
import com.pelnetor.cloud.player.util.BuildUtils;
import com.pelnetor.cloud.player.util.ColorUtils;
import com.pelnetor.cloud.player.util.DialogUtils;
import com.pelnetor.cloud.player.util.PathUtils;
import com.pelnetor.cloud.player.util.PrefUtils;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.jaudiotagger.tag.FieldKey;

import app.log.AppLog;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * The fragment is its own listener for queue drag and swipe events, queue row actions, media
 * session callbacks and the lyric toggle button, so all of these land on methods of this class and
 * share its fields.
 */
public class MusicPlayerFragment extends BaseMediaFragment
        implements RecyclerViewDragDropManager.OnItemDragEventListener,
        RecyclerViewSwipeManager.OnItemSwipeEventListener, QueueAdapter.QueueActionListener,
        BaseMediaFragment.MediaListener, MusicPlaybackControlsFragment.LyricToggleListener {

    @BindView(R.id.toolbar)
    public Toolbar mToolbar;

    @BindView(R.id.recycler_view_queue_items)
    RecyclerView rvQueueItems;

    /**
     * Inner panel whose slide offset drives the cross-fade between header views and the queue or
     * lyrics lists. It is separate from the activity's own sliding panel, which the toolbar's
     * navigation button collapses.
     */
    @BindView(R.id.child_sliding_layout)
    public SlidingUpPanelLayout mSlidingUpPanelLayout;

    @BindView(R.id.blurringView)
    ImageView mBlurView;

    @BindView(R.id.tv_playing_from_title)
    public TextView tvPlayingFromTitle;

    @BindView(R.id.tv_playing_from_subtitle)
    public FocusedTextView tvPlayingFromSubtitle;

    @BindView(R.id.dump_status_bar)
    View statusBar;

    @BindView(R.id.gradient_layout)
    View gradientBackground;

    @BindView(R.id.bg_gradient_toolbar)
    public View bgGradientToolbar;

    @BindView(R.id.draggable_view)
    public View draggableView;

    @BindView(R.id.lyric_ad_container)
    FrameLayout lyricAdContainer;

    /**
     * Shows the lyrics text, or the not-found string; a long press opens the lyric editor for
     * local tracks, and the editor compares its input against this text.
     */
    @BindView(R.id.tv_lyric)
    TextView tvLyric;
    @BindView(R.id.scroll_lyric)
    ScrollView scrollViewLyrics;

    /**
     * 0 shows the queue, 1 shows the lyrics. onLyricToggle flips it, loadLyrics re-applies it, and
     * the drag and swipe start handlers read it to pick which list goes to setAntiDragView.
     */
    private int lyricMode = 0;

    /**
     * Child controls fragment looked up in onViewCreated; its background height, lyric button,
     * equalizer view and circle artwork are adjusted directly from here, so it must be present in
     * the layout before any of these run.
     */
    public MusicPlaybackControlsFragment playbackControlsFragment;

    /**
     * The gradient currently on screen, used as the starting layer of the next cross-fade. It is
     * null until the first palette arrives, when a flat dark gray gradient is created as the
     * start.
     */
    private GradientDrawable backgroundGradient;

    // Drag-drop
    private List<MediaMetadataCompat> queueItems;
    /**
     * Adapter over queueItems, the fragment's own copy of QueueManager's queue; the copy is
     * cleared and refilled on each queue or index change and on connect.
     */
    private QueueAdapter queueAdapter;
    /**
     * Outermost adapter given to the RecyclerView: the drag wrapper around queueAdapter, itself
     * wrapped by the swipe wrapper. Row updates for playback state are notified here, full reloads
     * on queueAdapter.
     */
    private RecyclerView.Adapter wrappedAdapter;
    private RecyclerViewDragDropManager dragDropManager;
    private RecyclerViewSwipeManager swipeManager;
    private RecyclerViewTouchActionGuardManager touchGuardManager;
    /**
     * Last state received from the media session, null until the first callback. The equalizer
     * item reads its extras for the audio session id, and queue removal checks it before preparing
     * another next track.
     */
    private PlaybackStateCompat playbackState;

    /**
     * Primary swatch color picked from the last album-art palette; applyPalette sets it and
     * derives the gradient and navigation bar colors from it.
     */
    public int accentColor;

    /**
     * Looked up in onViewCreated and again in connectMediaController; updateAlbumCoverMargins
     * reads it, and the panel slide listener fades its view.
     */
    public AlbumCoversCarouselFragment albumCoversFragment;

    /**
     * Layout resource for this fragment's view; it must contain every view bound above and both
     * child fragments looked up by id.
     */
    @Override
    protected final int getLayoutResId() {
        return R.layout.fragment_music_player2;
    }

    @Override
    protected final BaseMediaFragment.MediaListener createListener() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onEventDataBaseChanged receives events
        // for the whole fragment lifetime, including while no view exists.
        RxBus.get().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Init playback controls
        playbackControlsFragment = (MusicPlaybackControlsFragment)
                getChildFragmentManager().findFragmentById(R.id.fragment_music_playback_controls);
        // The controls fragment calls onLyricToggle through this reference when its lyric button
        // is pressed.
        playbackControlsFragment.lyricListener = this;

        albumCoversFragment = (AlbumCoversCarouselFragment)
                getChildFragmentManager().findFragmentById(R.id.fragment_album_covers);
        // Run now so the covers have their margins before the first layout; connectMediaController
        // runs it again after re-fetching the covers fragment.
        updateAlbumCoverMargins();

        // init height of panels
        int offset;
        // offset is 1 with a translucent status bar and 0 otherwise; it subtracts the status bar
        // height from the content height and adds it back for the panel height. Worked example
        // with screen 1920, action bar 168, navigation bar 144 and status bar 72: translucent
        // gives height 1536 and panel 1608; opaque gives height 1608 and panel 1608. The panel
        // height comes out the same either way, and only the controls background height changes.
        if (BuildUtils.hasTranslucentStatusBar()) {
            offset = 1;
            statusBar.setVisibility(View.VISIBLE);
        } else {
            offset = 0;
            statusBar.setVisibility(View.GONE);
        }
        int height = ActivityHelper.getScreenHeight(getActivity()) -
                ActivityHelper.getActionBarHeight(getActivity()) - ActivityHelper.getNavigationBarHeight(getActivity()) -
                offset * ActivityHelper.getStatusBarHeight(getActivity());
        mSlidingUpPanelLayout.setPanelHeight(height + offset * ActivityHelper.getStatusBarHeight(getActivity()));
        RelativeLayout.LayoutParams controlsLayoutParams = (RelativeLayout.LayoutParams)
                playbackControlsFragment.background.getLayoutParams();
        // The controls background takes the computed content height, so in the translucent case it
        // ends one status bar height short of the panel.
        controlsLayoutParams.height = height;
        playbackControlsFragment.background.setLayoutParams(controlsLayoutParams);
        
        // set queue list height
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                rvQueueItems.getLayoutParams();
        // The queue list starts at 85% of the content height; with height 1536 that is (int)
        // 1305.6 = 1305 px from the top, and its other margins are kept.
        layoutParams.setMargins(layoutParams.leftMargin,
                (int) (height * 0.85f),
                layoutParams.rightMargin,
                layoutParams.bottomMargin);
        rvQueueItems.setLayoutParams(layoutParams);
        //set lyric list height
        RelativeLayout.LayoutParams lyricsLayoutParams = (RelativeLayout.LayoutParams)
                scrollViewLyrics.getLayoutParams();
        // The lyrics view sits 15 px below the queue's top margin (1320 in the example). Its left,
        // right and bottom margins are taken from the queue list's params, not its own.
        lyricsLayoutParams.setMargins(layoutParams.leftMargin,
                (int) (height * 0.85f) + 15,
                layoutParams.rightMargin,
                layoutParams.bottomMargin);
        scrollViewLyrics.setLayoutParams(lyricsLayoutParams);

        // Both lists start fully transparent; from then on onPanelSlide sets their alpha to the
        // slide offset.
        rvQueueItems.setAlpha(0);
        scrollViewLyrics.setAlpha(0);

        mSlidingUpPanelLayout.addPanelListener(new SlidingUpPanelLayout.PanelListener() {
            @Override
            public void onPanelSlide(float v) {
                // v runs from 0 when collapsed to 1 when expanded. The lists take alpha v and the
                // header views take 1 - v; at v = 0.25 the lists are at 0.25 and the toolbar,
                // covers and titles at 0.75.
                rvQueueItems.setAlpha(v);
                scrollViewLyrics.setAlpha(v);
                mToolbar.setAlpha(1 - v);
                albumCoversFragment.getView().setAlpha(1 - v);
                tvPlayingFromTitle.setAlpha(1 - v);
                tvPlayingFromSubtitle.setAlpha(1 - v);
            }

            @Override
            public void onPanelStateChanged(SlidingUpPanelLayout.PanelState previousState,
                                            SlidingUpPanelLayout.PanelState newState) {
                // On collapse the equalizer view fades in and the circle artwork fades out over
                // 1000 ms; on expand the opposite happens. Intermediate states change nothing
                // here.
                if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    playbackControlsFragment.mEqualizerView.animate().alpha(1f).setDuration(1000).start();
                    playbackControlsFragment.vCircleArtwork.animate().alpha(0f).setDuration(1000).start();
                } else if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    playbackControlsFragment.mEqualizerView.animate().alpha(0f).setDuration(1000).start();
                    playbackControlsFragment.vCircleArtwork.animate().alpha(1f).setDuration(1000).start();
                    // Onboarding prompts appear once each, one per expansion, in this order:
                    // long-press to drag, lyric toggle, swipe to remove. Each flag is saved before
                    // its prompt is shown, so a prompt never repeats even if it is dismissed. The
                    // queue's prompts wait for a laid-out row to point at.
                    if (PrefUtils.getBoolean("long_press_to_drag_and_drop", false)) {
                        // Only reached once the drag prompt flag is set, so the lyric prompt comes
                        // on a later expansion. It targets the lyric toggle button, so it needs no
                        // laid-out queue row.
                        if (!PrefUtils.getBoolean("lyric_button_toggle_prompt", false)) {
                            PrefUtils.putBoolean("lyric_button_toggle_prompt", true);
                            TapTargetPrompt.Builder builder = new TapTargetPrompt.Builder(getActivity())
                                    .setPrimaryText(R.string.toggle_lyric_mode_prompt)
                                    .setSecondaryText(R.string.toggle_lyric_mode_description);
                            builder.interpolator = new android.support.v4.view.animation.FastOutSlowInInterpolator();
                            builder = builder.autoDismiss()
                                    .setTarget(playbackControlsFragment.btnToggleLyric);
                            builder.textColor = com.afollestad.appthemeengine.Config.accentColor(getActivity());
                            builder.backgroundColor = com.afollestad.appthemeengine.Config.textColorPrimary(getActivity());
                            builder.focalColor = com.afollestad.appthemeengine.Config.textColorSecondary(getActivity());
                            builder = builder.setIcon(R.drawable.ic_library_books_black_24dp);
                            builder.iconColor = com.afollestad.appthemeengine.Config.primaryColor(getActivity());
                            builder.focalRadius = 150;
                            builder.applyIconTint()
                                    .setIconTintMode(PorterDuff.Mode.SRC_ATOP)
                                    .show();
                        } else if (!PrefUtils.getBoolean("swipe_to_remove_item_prompt", false)
                                && rvQueueItems.getChildCount() > 0) {
                            PrefUtils.putBoolean("swipe_to_remove_item_prompt", true);
                            // Targets the first visible queue row.
                            QueueAdapter.QueueItemViewHolder firstHolder =
                                    (QueueAdapter.QueueItemViewHolder)
                                            rvQueueItems.getChildViewHolder(rvQueueItems.getChildAt(0));
                            TapTargetPrompt.Builder builder = new TapTargetPrompt.Builder(getActivity())
                                    .setPrimaryText(R.string.swipe_to_dismiss_queue_item_prompt_title)
                                    .setSecondaryText(R.string.swipe_to_dismiss_queue_item_prompt_description);
                            builder.interpolator = new android.support.v4.view.animation.FastOutSlowInInterpolator();
                            builder = builder.autoDismiss()
                                    .setTarget(firstHolder.tvTitle);
                            builder.textColor = com.afollestad.appthemeengine.Config.accentColor(getActivity());
                            builder.backgroundColor = com.afollestad.appthemeengine.Config.textColorPrimary(getActivity());
                            builder.focalColor = com.afollestad.appthemeengine.Config.textColorSecondary(getActivity());
                            // -1 as an ARGB int is opaque white.
                            builder.iconColor = -1;
                            builder.focalRadius = 50;
                            builder.captureTouchOnFocal = true;
                            builder.show();
                        }
                    } else if (rvQueueItems.getChildCount() > 0) {
                        PrefUtils.putBoolean("long_press_to_drag_and_drop", true);
                        QueueAdapter.QueueItemViewHolder firstHolder =
                                (QueueAdapter.QueueItemViewHolder)
                                        rvQueueItems.getChildViewHolder(rvQueueItems.getChildAt(0));
                        TapTargetPrompt.Builder builder = new TapTargetPrompt.Builder(getActivity())
                                .setPrimaryText(R.string.long_press_to_drag_title)
                                .setSecondaryText(R.string.long_press_to_drag_description);
                        builder.interpolator = new android.support.v4.view.animation.FastOutSlowInInterpolator();
                        builder = builder.autoDismiss()
                                .setTarget(firstHolder.tvTrackNumber);
                        builder.textColor = com.afollestad.appthemeengine.Config.accentColor(getActivity());
                        builder.backgroundColor = com.afollestad.appthemeengine.Config.textColorPrimary(getActivity());
                        builder.focalColor = com.afollestad.appthemeengine.Config.textColorSecondary(getActivity());
                        builder.iconColor = -1;
                        builder.focalRadius = 50;
                        builder.captureTouchOnFocal = true;
                        builder.show();
                    }
                }
            }
        });

        // =========================================
        // QUEUE MANAGEMENT
        // =========================================
        queueItems = new ArrayList<>();
        // The touch guard intercepts vertical scrolling while item animations run, so scrolls are
        // held back during removal and move animations.
        touchGuardManager = new RecyclerViewTouchActionGuardManager();
        touchGuardManager.setInterceptVerticalScrollingWhileAnimationRunning(true);
        touchGuardManager.setEnabled(true);
        dragDropManager = new RecyclerViewDragDropManager();
        dragDropManager.setDraggingItemShadowDrawable(
                (NinePatchDrawable) android.support.v4.content.ContextCompat.getDrawable(getContext(), R.drawable.material_shadow_z3));
        // A drag starts only on long press, never on plain movement, so a short vertical drag on a
        // row scrolls the list instead.
        dragDropManager.setInitiateOnLongPress(true);
        dragDropManager.setInitiateOnMove(false);
        swipeManager = new RecyclerViewSwipeManager();
        swipeManager.setOnItemSwipeEventListener(this);
        queueAdapter = new QueueAdapter(getActivity(), queueItems);
        queueAdapter.listener = this;
        // Wrapping order is drag inside swipe. The RecyclerView gets the outer swipe wrapper, and
        // onDestroyView releases the whole chain through WrapperAdapterUtils.releaseAll.
        wrappedAdapter = dragDropManager.createWrappedAdapter(queueAdapter);
        wrappedAdapter = swipeManager.createWrappedAdapter(wrappedAdapter);
        GeneralItemAnimator animator = new RefactoredDefaultItemAnimator();
        // Change animations are off, so the notifyItemChanged in onPlaybackStateChanged rebinds
        // the playing row in place without a cross-fade.
        animator.setSupportsChangeAnimations(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        rvQueueItems.setLayoutManager(layoutManager);
        rvQueueItems.setAdapter(wrappedAdapter);
        rvQueueItems.setItemAnimator(animator);
        // Before Lollipop the rows get a drawn shadow decorator; from Lollipop on only the divider
        // below is added.
        if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
            rvQueueItems.addItemDecoration(new ItemShadowDecorator(
                    (NinePatchDrawable) android.support.v4.content.ContextCompat.getDrawable(getContext(), R.drawable.material_shadow_z1)));
        }
        rvQueueItems.addItemDecoration(new SimpleListDividerDecorator(
                android.support.v4.content.ContextCompat.getDrawable(getContext(), R.drawable.list_divider_h), true));
        // The managers attach after the adapter and animator are set. onDestroyView releases all
        // three and sets them to null, so they exist only while the view does.
        touchGuardManager.attachRecyclerView(rvQueueItems);
        swipeManager.attachRecyclerView(rvQueueItems);
        dragDropManager.attachRecyclerView(rvQueueItems);
        dragDropManager.setOnItemDragEventListener(this);

        // Init toolbar
        mToolbar.setNavigationIcon(R.drawable.ic_close_black_24dp);
        // The menu is cleared before inflating so only this menu's items are present;
        // updateToolbarMenu clears and inflates the same way to swap between the plain and
        // favorited menus.
        mToolbar.getMenu().clear();
        mToolbar.inflateMenu(R.menu.menu_music_player);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_equalizer:
                        // The equalizer needs a current track, a playback state and its extras.
                        // Without them a toast is shown and the click is reported as not handled.
                        if (QueueManager.getInstance().getCurrentTrack() == null ||
                                playbackState == null || playbackState.getExtras() == null) {
                            Toast.makeText(getActivity(), getString(R.string.nothing_is_playing),
                                    Toast.LENGTH_LONG).show();
                            return false;
                        }
                        try {
                            // Launches the system audio effect panel for the player's audio
                            // session. When no activity handles the action, a toast is shown and
                            // the click still counts as handled.
                            Intent i = new Intent("android.media.action.DISPLAY_AUDIO_EFFECT_CONTROL_PANEL");
                            // The session id is read from the extras as the int the service stores
                            // under "audio_session_id".
                            i.putExtra("android.media.extra.AUDIO_SESSION",
                                    playbackState.getExtras().getInt("audio_session_id"));
                            i.putExtra("android.media.extra.CONTENT_TYPE", 0);
                            startActivity(i);
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(getActivity(), getString(R.string.no_effects_for_you),
                                    Toast.LENGTH_LONG).show();
                        }
                        return true;
                    case R.id.action_sleep_timer:
                        // Shown through the child fragment manager, so the dialog belongs to this
                        // fragment rather than to the activity.
                        SleepTimerDialog dialog = new SleepTimerDialog();
                        dialog.show(getChildFragmentManager(), "SleepTimer");
                        return true;
                    case R.id.action_favorite:
                        // Without a current track there is nothing to favorite.
                        MediaMetadataCompat currentTrack = QueueManager.getInstance().getCurrentTrack();
                        if (currentTrack == null) break;
                        // Toggle: a favorited track has its row in the favorite playlist looked up
                        // by media id and playlist id and deleted; otherwise a new row linked to
                        // the favorite playlist is created from the track and saved.
                        if (MusicMetadata.isFavorited(currentTrack.getDescription().getMediaId())) {
                            MusicMetadata.getById(currentTrack.getDescription().getMediaId(),
                                    String.valueOf(MusicMetadataPlaylist.getFavoritePlaylist().getId())).delete();
                        } else {
                            MusicMetadata favorite = MusicMetadata.create(currentTrack);
                            favorite.playlist = MusicMetadataPlaylist.getFavoritePlaylist();
                            favorite.save();
                        }
                        // The menu is refreshed directly, and the RxBus post below reaches this
                        // fragment's own onEventDataBaseChanged too, which refreshes it again for
                        // the current track.
                        updateToolbarMenu(currentTrack);
                        RxBus.get().post("local_database_changed",
                                MusicMetadataPlaylist.getFavoritePlaylist());
                        break;
                }
                // Reached by the favorite action, which breaks out of the switch, and by any
                // unlisted item; both report the click as not handled.
                return false;
            }
        });
        // Collapses the activity's outer sliding panel, not mSlidingUpPanelLayout, taking the
        // whole player view down.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).getSlidingUpPanel().setPanelState(
                        SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });
    }

    @OnLongClick(R.id.tv_lyric)
    public boolean onLongClickOnLyric() {
        // Only local tracks open the editor; for any other source, or with no current track, the
        // long press does nothing.
        final MediaMetadataCompat track = QueueManager.getInstance().getCurrentTrack();
        if (track != null && track.getString("resource_from").equalsIgnoreCase("local")) {
            new MaterialDialog.Builder(getActivity())
                    .title(R.string.edit_lyrics)
                    .content("")
                    .positiveText(R.string.done)
                    .negativeText(R.string.cancel)
                    .input(getString(R.string.edit_lyrics), tvLyric.getText().toString(), new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(MaterialDialog dialog, CharSequence input) {
                            final Activity activity = getActivity();
                            ActivityHelper.hideKeyboard(activity);
                            final String newLyrics = input.toString();
                            // Newlines are stripped from both sides before comparing, so an edit
                            // that only adds or removes line breaks counts as unchanged: "a\nb"
                            // and "ab" both become "ab" and nothing is written.
                            final String oldLyrics = tvLyric.getText().toString().replace("\n", "");
                            if (oldLyrics.equals(newLyrics.replace("\n", ""))) {
                                 // nothing changed.
                            } else if (oldLyrics.equals(getString(R.string.lyrics_not_found).replace("\n", ""))
                                    && ActivityHelper.nullToEmpty(newLyrics).trim().isEmpty()) {
                                // lyrics were not found and the new input is empty
                            } else if (track != null) {
                                // writeTag reports failure by returning the exception rather than
                                // throwing; null means the lyrics tag was written to the file at
                                // track_source.
                                final Exception exception = PathUtils.writeTag(getActivity(), track.getString("track_source"), FieldKey.LYRICS, newLyrics);
                                // The first matching branch wins. On KitKat and later a write
                                // exception gets the SD card explanation; on M and later a missing
                                // file gets the settings dialog; before Jelly Bean every failure
                                // gets the unsupported-version dialog; any other failure shows the
                                // generic error message.
                                if (exception == null) {
                                    ActivityHelper.showMessage(tvLyric, getString(R.string.edit_lyrics_success_message));
                                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && exception instanceof org.jaudiotagger.audio.exceptions.CannotWriteException) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            DialogUtils.showErrorDialog(activity, R.string.failed_to_edit_tags, R.string.modify_files_on_sdcard_explain);
                                        }
                                    });
                                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && exception instanceof FileNotFoundException) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            DialogUtils.showSettingsDialog(activity, new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                                    openAppDetailsSettings(activity);
                                                }
                                            });
                                        }
                                    });
                                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            DialogUtils.showErrorDialog(activity, R.string.failed_to_edit_tags, R.string.version_does_not_support_explain);
                                        }
                                    });
                                } else {
                                    ActivityHelper.showMessage(tvLyric, getString(R.string.edit_lyrics_error_message));
                                }
                            }
                        }

                    })
                    .show();
        }

        // Returns false whether or not the editor opened, so the long click is reported as not
        // consumed.
        return false;
    }

    /**
     * Opens the system app-details screen for the package in the data URI. NEW_TASK is set because
     * the context passed in may not be an activity. If that screen cannot be resolved, the bare
     * settings action is tried without data or flags.
     */
    private static void openAppDetailsSettings(Context context) {
        try {
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("package:com.musicapps.musicplayer.hd"));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS"));
        }
    }

    /**
     * Sets the album covers' top margin in four cases. Square cards with a translucent status bar
     * get 25 dp, and square cards without one get 0. Other covers get 35 dp without a translucent
     * status bar and 65 dp with one. Square cards also show the toolbar gradient background, and
     * its margins are zeroed when the status bar is opaque. The casts need the covers view and the
     * gradient view to sit in FrameLayouts.
     */
    private void updateAlbumCoverMargins() {
        if (PrefUtils.getBoolean("square_card_view", false)) {
            // Only the square-card branch checks for a missing covers fragment; the other two
            // branches read its view directly.
            if (albumCoversFragment != null) {
                if (BuildUtils.hasTranslucentStatusBar())
                {
                    android.widget.FrameLayout.LayoutParams layoutParams =
                            (android.widget.FrameLayout.LayoutParams) albumCoversFragment.getView().getLayoutParams(); // This is how you get the Layout parameters, cast them to the appropriate layout params.
                    layoutParams.setMargins(0, ActivityHelper.dpToPx(25), 0, 0);
                    albumCoversFragment.getView().setLayoutParams(layoutParams); // Update the view with the updated params.
                } else {
                    android.widget.FrameLayout.LayoutParams layoutParams =
                            (android.widget.FrameLayout.LayoutParams) albumCoversFragment.getView().getLayoutParams(); // This is how you get the Layout parameters, cast them to the appropriate layout params.
                    layoutParams.setMargins(0, 0, 0, 0);
                    albumCoversFragment.getView().setLayoutParams(layoutParams); // Update the view with the updated params.
                }
            }
            bgGradientToolbar.setVisibility(View.VISIBLE);
            if (!BuildUtils.hasTranslucentStatusBar()) {
                android.widget.FrameLayout.LayoutParams layoutParams =
                        (android.widget.FrameLayout.LayoutParams) bgGradientToolbar.getLayoutParams(); // This is how you get the Layout parameters, cast them to the appropriate layout params.
                layoutParams.setMargins(0, 0, 0, 0);
                bgGradientToolbar.setLayoutParams(layoutParams); // Update the view with the updated params.
            }
        } else if (!BuildUtils.hasTranslucentStatusBar()) {
            android.widget.FrameLayout.LayoutParams layoutParams =
                    (android.widget.FrameLayout.LayoutParams) albumCoversFragment.getView().getLayoutParams();
            layoutParams.setMargins(0, ActivityHelper.dpToPx(35), 0, 0);
            albumCoversFragment.getView().setLayoutParams(layoutParams); // Update the view with the updated params.
        } else {
            android.widget.FrameLayout.LayoutParams layoutParams =
                    (android.widget.FrameLayout.LayoutParams) albumCoversFragment.getView().getLayoutParams(); // This is how you get the Layout parameters, cast them to the appropriate layout params.
            layoutParams.setMargins(0, ActivityHelper.dpToPx(65), 0, 0);
            albumCoversFragment.getView().setLayoutParams(layoutParams); // Update the view with the updated params.
        }
    }

    @Override
    public void onPause() {
        // Any drag in progress is cancelled before the fragment pauses, so no drag carries on
        // while the fragment is paused.
        dragDropManager.cancelDrag();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The queue listener uses the views and managers released here; connectMediaController
        // adds it again for the next view.
        QueueManager.getInstance().removeListener(playbackListener);
        if (dragDropManager != null) {
            dragDropManager.release();
            dragDropManager = null;
        }
        if (swipeManager != null) {
            swipeManager.release();
            swipeManager = null;
        }
        if (touchGuardManager != null) {
            touchGuardManager.release();
            touchGuardManager = null;
        }
        // The animator and adapter are detached before the list reference is dropped, so the list
        // no longer points at the wrappers released next.
        if (rvQueueItems != null) {
            rvQueueItems.setItemAnimator(null);
            rvQueueItems.setAdapter(null);
            rvQueueItems = null;
        }
        if (wrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(wrappedAdapter);
            wrappedAdapter = null;
        }
        // queueItems itself is kept; connectMediaController refills it on the next connection.
        queueAdapter = null;
    }

    @Override
    public void onDestroy() {
        // The listener is removed again here in case the fragment is destroyed without
        // onDestroyView removing it first; the bus registration from onCreate ends here as well.
        QueueManager.getInstance().removeListener(playbackListener);
        RxBus.get().unregister(this);
        super.onDestroy();
    }

    @Override
    public final void onMetadataChanged(final MediaMetadataCompat metadata) {

        // Null metadata is ignored, so the palette, lyrics and menu keep the previous track's
        // state.
        if (metadata != null) {
            String artUrl = metadata.getString("android.media.metadata.ALBUM_ART_URI");
            // The album art is only preloaded as a bitmap; both callbacks return true, so the
            // listener itself consumes the result and uses it only to build a palette.
            Glide.with(this).load(artUrl)
                    .asBitmap().dontAnimate()
                    .listener(new RequestListener() {
                        @Override
                        public boolean onException(Exception e, Object model,
                                                   Target target,
                                                   boolean isFirstResource) {
                            // On a load failure, for example a missing or unreachable art URI, the
                            // bundled dark placeholder bitmap feeds the palette instead, so the
                            // background still changes.
                            AppLog.d("onException");
                            Bitmap resource = BitmapFactory.decodeResource(getResources(), R.drawable.img_artwork_place_holder_album_song_dark_theme);
                            Palette.from(resource).generate(new Palette.PaletteAsyncListener() {
                                @Override
                                public void onGenerated(Palette palette) {
                                    applyPalette(palette);
                                }
                            });
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Object main, Object model,
                                                       Target target,
                                                       boolean isFromMemoryCache,
                                                       boolean isFirstResource) {
                            Bitmap bitmap = (Bitmap) main;
                            AppLog.d("onResourceReady");
                            Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                                @Override
                                public void onGenerated(Palette palette) {
                                    applyPalette(palette);
                                }
                            });
                            return true;
                        }
                    })
                    .preload();
            // Lyrics and the menu are updated at once, without waiting for the album art or its
            // palette.
            loadLyrics(metadata);
            updateToolbarMenu(metadata);
        }
    }

    /**
     * Null metadata leaves the menu unchanged. The toolbar's click listener stays set across
     * re-inflation, so both menu variants use the same handler.
     */
    public final void updateToolbarMenu(final MediaMetadataCompat metadata) {
        if (metadata != null) {
            mToolbar.getMenu().clear();
            if (MusicMetadata.isFavorited(metadata.getDescription().getMediaId())) {
                mToolbar.inflateMenu(R.menu.menu_music_player_with_favorited);
            } else {
                mToolbar.inflateMenu(R.menu.menu_music_player);
            }
        }
    }

    /**
     * Stores the whole state for later reads, gives the adapter the state code, and rebinds only
     * the row at QueueManager's current index; this assumes that index matches a position in the
     * local queue copy.
     */
    @Override
    public final void onPlaybackStateChanged(PlaybackStateCompat state) {
        AppLog.log("onPlaybackStateChanged" + state.getState());
        this.playbackState = state;
        queueAdapter.playbackState = state.getState();
        wrappedAdapter.notifyItemChanged(QueueManager.getInstance().currentIndex);
    }

    /**
     * Non-local tracks hide the lyric button but re-apply the current lyricMode, so a lyrics mode
     * chosen earlier stays in effect. Local tracks show the button and read the lyrics tag on a
     * new thread, delivering the text on the main thread.
     */
    private void loadLyrics(final MediaMetadataCompat mediaItem) {
        if (!mediaItem.getString("resource_from").equalsIgnoreCase("local")) {
            playbackControlsFragment.btnToggleLyric.setVisibility(View.INVISIBLE);
            applyLyricMode(lyricMode);
        } else {
            playbackControlsFragment.btnToggleLyric.setVisibility(View.VISIBLE);
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {

                    // A missing tag comes back null and becomes an empty string. Carriage returns
                    // become newlines, so "a\r\nb" turns into "a\n\nb".
                    String lyrics = PathUtils.readTag(mediaItem.getString("track_source"), FieldKey.LYRICS);
                    lyrics = ActivityHelper.nullToEmpty(lyrics);
                    if (!lyrics.isEmpty()) {
                        lyrics = lyrics.replace("\r", "\n");
                    }

                    subscriber.onNext(lyrics);
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.newThread())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onNext(String result) {
                            // An empty result, or any error during the read, shows the not-found
                            // string. Each track change starts a new subscription, and earlier
                            // ones are not cancelled.
                            if (TextUtils.isEmpty(result)) {
                                tvLyric.setText(getString(R.string.lyrics_not_found));
                            } else {
                                tvLyric.setText(result);
                            }
                        }

                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            tvLyric.setText(getString(R.string.lyrics_not_found));
                        }
                    });
        }
    }

    // ---------------------------------------------------------
    // Overridden Base Fragment methods
    // ---------------------------------------------------------
    @Override
    public final void connectMediaController() {
        // Order matters: the base connection comes first, then the queue listener is added
        // (onDestroyView removes it), then both child fragments connect. The covers fragment is
        // fetched again before its margins are set and it is connected.
        super.connectMediaController();
        QueueManager.getInstance().addListener(playbackListener);
        playbackControlsFragment.connectMediaController();
        albumCoversFragment = (AlbumCoversCarouselFragment)
                getChildFragmentManager().findFragmentById(R.id.fragment_album_covers);
        updateAlbumCoverMargins();
        albumCoversFragment.connectMediaController();
        // Queue setup
        queueItems.clear();
        queueItems.addAll(QueueManager.getInstance().queue);
        queueAdapter.notifyDataSetChanged();
    }

    /**
     * Callback listener to check playback queue data state
     */

    private QueueManager.QueueListener playbackListener = new QueueManager.QueueListener() {
        @Override
        public void onTrackChanged(MediaMetadataCompat metadata) {
            // The metadata is handed to loadLyrics unchecked, so this relies on QueueManager
            // passing a non-null track.
            loadLyrics(metadata);
        }

        @Override
        public void onQueueEnded() {
            // Do nothing
        }

        @Override
        public void onIndexChanged(int index) {
            // An index change re-copies the whole queue, not just the moved rows. A drag moves its
            // rows itself: a change notified meanwhile would cancel it after one step.
            if (dragDropManager.isDragging()) return;
            queueItems.clear();
            queueItems.addAll(QueueManager.getInstance().queue);
            queueAdapter.notifyDataSetChanged();

        }

        @Override
        public void onQueueChanged(String reason, List<MediaMetadataCompat> queue) {
            // Same drag guard as onIndexChanged. This one copies the list passed in rather than
            // re-reading QueueManager, then updates the "playing from" header, with a null source
            // type shown as an empty string.
            if (dragDropManager.isDragging()) return;
            queueItems.clear();
            queueItems.addAll(queue);
            queueAdapter.notifyDataSetChanged();
            tvPlayingFromTitle.setText(getString(R.string.playing_from) + " " + ActivityHelper.nullToEmpty(QueueManager.getInstance().playingFromType));
            tvPlayingFromSubtitle.setText(QueueManager.getInstance().playingFromTitle);
        }
    };
    ////////////////////////
    // SWIPE N DRAG LISTENER
    ///////////////////////
    @Override
    public void onItemDragStarted(int position) {
        // The visible list, the queue in mode 0 or the lyrics in mode 1, is handed to the panel's
        // setAntiDragView for the length of the drag; onItemDragFinished clears it with null.
        if (lyricMode == 0) {
            mSlidingUpPanelLayout.setAntiDragView(rvQueueItems);
        } else {
            mSlidingUpPanelLayout.setAntiDragView(scrollViewLyrics);
        }
    }

    @Override
    public void onItemDragPositionChanged(int fromPosition, int toPosition) {
        // Notify the media session about the moved item
        Bundle bundle = new Bundle();
        bundle.putInt("from_index", fromPosition);
        bundle.putInt("change_to_index", toPosition);
        MediaControllerCompat.getMediaController(getActivity()).getTransportControls().sendCustomAction("update_queue_after_drag", bundle);
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
        mSlidingUpPanelLayout.setAntiDragView(null);
    }

    @Override
    public void onItemDragMoveDistanceUpdated(int offsetX, int offsetY) {
    }

    @Override
    public final void onQueueItemClick(int position) {
        // The position indexes the local queueItems copy; playback is started by that item's media
        // id, with no extras.
        String mediaId = queueItems.get(position).getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
        MediaControllerCompat.getMediaController(getActivity()).getTransportControls().playFromMediaId(mediaId, null);
    }

    @Override
    public final void onQueueItemRemoved(int position) {
        // The returned track is not used here; nextIndex and currentIndex are read from
        // QueueManager after this call.
        QueueManager.getInstance().getNextTrack();
        // Removing the playing track while a next one exists: stop, move to the next track, remove,
        // then play it. playAt runs before removeAt, so nextIndex still refers to positions from
        // before the removal.
        if (position == QueueManager.getInstance().currentIndex && QueueManager.getInstance().nextIndex >= 0) {
            MediaControllerCompat.getMediaController(getActivity()).getTransportControls().stop();
            QueueManager.getInstance().playAt(QueueManager.getInstance().nextIndex, true);
            QueueManager.getInstance().removeAt(position);
            MediaControllerCompat.getMediaController(getActivity()).getTransportControls().playFromMediaId(
                    QueueManager.getInstance().getCurrentTrack().getDescription().getMediaId(), null);
        } else if (position == QueueManager.getInstance().nextIndex
                && QueueManager.getInstance().getNextTrack() != null && playbackState.getState() != PlaybackStateCompat.STATE_NONE){
            QueueManager.getInstance().removeAt(position);
            MediaControllerCompat.getMediaController(getActivity()).getTransportControls().sendCustomAction("prepare_another_next_track_action", null);
        } else {
            QueueManager.getInstance().removeAt(position);
        }
    }

    /**
     * Runs only while attached to an activity. The new gradient is built from five colors, each
     * d_2.a(accentColor, f) for f = 0.8, 0.6, 0.4, 0.2 and 0.0 from top to bottom.
     */
    protected final void applyPalette(Palette palette) {
        BaseActivity activity = (BaseActivity) getActivity();

        if (activity != null) {
            accentColor = ColorUtils.pickPrimarySwatchColor(palette);

            final GradientDrawable gradientDrawable =
                    new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                            new int[]{
                                    d_2.a(accentColor, 0.8f),
                                    d_2.a(accentColor, 0.6f),
                                    d_2.a(accentColor, 0.4f),
                                    d_2.a(accentColor, 0.2f),
                                    d_2.a(accentColor, 0.0f)
                            });
            gradientDrawable.setCornerRadius(0f);

            // On the first palette there is no previous gradient, so the cross-fade starts from a
            // flat dark gray one.
            if (backgroundGradient == null) {
                backgroundGradient =
                        new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                                new int[]{
                                        Color.DKGRAY,
                                        Color.DKGRAY,
                                        Color.DKGRAY,
                                        Color.DKGRAY,
                                        Color.DKGRAY
                                });
                gradientDrawable.setCornerRadius(0f);
            }

            // Cross-fades over 1000 ms from the gradient on screen to the new one. If the gradient
            // view has already been released, the transition still runs but nothing shows it.
            final TransitionDrawable drawable = new TransitionDrawable(
                    new Drawable[]{
                            backgroundGradient,
                            gradientDrawable
                    });
            if (gradientBackground != null) {
                gradientBackground.setBackgroundDrawable(drawable);
            }
            drawable.setCrossFadeEnabled(true);
            drawable.startTransition(1000);

            // After the fade, the new gradient becomes the start of the next transition. If two
            // palettes arrive within one second, the second fade starts from the older gradient.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backgroundGradient = gradientDrawable;
                }
            }, 1000);

            // Colorize navigation bar
            if (activity.getSlidingUpPanel().getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED)
                ColorUtils.setNavigationBarColor2(getActivity(), d_2.a(accentColor, 0.0f));
            else {
                ColorUtils.setNavigationBarColor2(getActivity(), d_2.a(accentColor, 0.74f));
            }
        }
    }

    @Override
    public void onItemSwipeStarted(int position) {
        // Swipes use the same rule as drags: the visible list for the current lyricMode goes to
        // setAntiDragView, and onItemSwipeFinished clears it.
        if (lyricMode == 0) {
            mSlidingUpPanelLayout.setAntiDragView(rvQueueItems);
        } else {
            mSlidingUpPanelLayout.setAntiDragView(scrollViewLyrics);
        }
    }

    @Override
    public void onItemSwipeFinished(int position, int result, int reaction) {
        mSlidingUpPanelLayout.setAntiDragView(null);
    }

    @Override
    public final void onLyricToggle() {
        // Flips between 0 and 1 and applies the mode. The button icon is loaded again on each
        // toggle and tinted with the accent color in lyrics mode or white (-1) in queue mode.
        lyricMode = lyricMode == 0 ? 1 : 0;
        applyLyricMode(lyricMode);
        Drawable drawable = android.support.v4.content.res.ResourcesCompat.getDrawable(playbackControlsFragment.getResources(),
                R.drawable.ic_library_books_black_24dp, null);
        if (lyricMode == 1) {
            android.support.v4.graphics.drawable.DrawableCompat.setTint(drawable,
                    com.afollestad.appthemeengine.Config.accentColor(playbackControlsFragment.getActivity()));
        } else {
            android.support.v4.graphics.drawable.DrawableCompat.setTint(drawable, -1);
        }
        playbackControlsFragment.btnToggleLyric.setImageDrawable(drawable);
    }

    // Mode 1 shows the lyrics, mode 0 shows the queue
    private void applyLyricMode(int lyricMode) {
        // Entering lyrics mode also expands the panel, and the panel is told which view scrolls.
        // Returning to queue mode leaves the panel state as it is.
        if (lyricMode == 1) {
            mSlidingUpPanelLayout.setScrollableView(scrollViewLyrics);
            rvQueueItems.setVisibility(View.GONE);
            scrollViewLyrics.setVisibility(View.VISIBLE);

            mSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        } else {
            mSlidingUpPanelLayout.setScrollableView(rvQueueItems);
            rvQueueItems.setVisibility(View.VISIBLE);
            scrollViewLyrics.setVisibility(View.GONE);
        }
    }

    /**
     * Any post tagged "local_database_changed" is handled on the main thread, including the one
     * from the favorite action here. The playlist argument is ignored; the menu is rebuilt for
     * whatever track is current, and nothing changes when there is none.
     */
    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {@Tag("local_database_changed")}
    )
    public void onEventDataBaseChanged(MusicMetadataPlaylist playlist) {
        updateToolbarMenu(QueueManager.getInstance().getCurrentTrack());
    }

}
