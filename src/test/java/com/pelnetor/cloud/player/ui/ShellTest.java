/*
 * Drives the library screen under Robolectric, with MusicService bound through SessionHost
 * shadows, a list of library tracks played, and the player's views, the queue and the session
 * checked. The tests cover the mini and full player, drawer navigation, the queue list, the sleep
 * timer, the tap-target prompts and a player whose fragments are detached or removed. open()
 * builds each activity and records it in the static shown field, so that idle() can run the main
 * looper and also push both sliding panels' scroll animations toward their end. play() registers a
 * media info for every track with ShadowMediaPlayer before starting playback, so the shadow player
 * can prepare each source. Tests then act through views or transport controls, call idle(), and
 * read the session's playback state or the QueueManager singleton.
 */
package com.pelnetor.cloud.player.ui;

import static com.pelnetor.cloud.player.ui.activity.ScreenHost.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.graphics.drawable.Drawable;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.app.Fragment;
import android.app.AlarmManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.audio.PlaybackController;
import com.pelnetor.cloud.player.audio.QueueManager;
import com.pelnetor.cloud.player.loaders.MusicFolder;
import com.pelnetor.cloud.player.loaders.TrackLoader;
import com.pelnetor.cloud.player.service.MusicService;
import com.pelnetor.cloud.player.service.SessionHost;
import com.pelnetor.cloud.player.ui.activity.AboutActivity;
import com.pelnetor.cloud.player.ui.activity.EqualizerActivity;
import com.pelnetor.cloud.player.ui.activity.FolderBrowserActivity;
import com.pelnetor.cloud.player.ui.activity.ListenNowActivity;
import com.pelnetor.cloud.player.ui.activity.MusicLibraryActivity;
import com.pelnetor.cloud.player.ui.activity.ScreenHost;
import com.pelnetor.cloud.player.ui.activity.SettingsActivity;
import com.pelnetor.cloud.player.ui.activity.base.BaseActivity;
import com.pelnetor.cloud.player.ui.activity.playlists.PlaylistsActivity;
import com.pelnetor.cloud.player.ui.activity.topcharts.TopChartsActivity;
import com.pelnetor.cloud.player.ui.fragment.player.AlbumCoversCarouselFragment;
import com.pelnetor.cloud.player.ui.fragment.player.MiniPlaybackControlFragment;
import com.pelnetor.cloud.player.ui.fragment.player.MusicPlaybackControlsFragment;
import com.pelnetor.cloud.player.ui.fragment.player.MusicPlayerFragment;
import com.pelnetor.cloud.player.ui.adapter.QueueAdapter;
import com.pelnetor.cloud.player.ui.slidinguppanel.SlidingUpPanelLayout;
import com.pelnetor.cloud.player.util.MetadataUtils;
import com.pelnetor.cloud.player.util.PrefUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import webapi.WebApiRule;

/**
 * The shell's jobs on the library screen: the drawer, remove ads, the mini and full player, the
 * queue, the sleep timer and the tap-target prompts, with MusicService serving the screens' browser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SessionHost.Session.class, SessionHost.Controller.class, SessionHost.Controls.class})
public class ShellTest {
    @Rule public WebApiRule webApi = new WebApiRule();

    // Robolectric's application, used to build intents, load tracks, read strings and reach system
    // services.
    private final Application app = RuntimeEnvironment.getApplication();
    // Kept so the sleep-timer test can hand the alarm's intent straight to the service.
    private MusicService service;
    // Filled by play(); the queue starts in this list's order, so indexes into it name queue
    // positions.
    private List<MediaMetadataCompat> tracks;

    @Before
    public void setUp() throws Exception {
        MusicFolder.setUp();
        // Bound anew for each test, after MusicFolder.setUp(), so each screen opened afterwards
        // finds the service already bound.
        service = SessionHost.bindMusicService(app);
    }

    /** The screen on show, whose player panels the idle loop settles as frames would. */
    private static BaseActivity shown;

    // Twenty rounds of a 30 ms real sleep plus 200 ms of looper time, 4 s of simulated time in
    // all. The real sleep gives other threads time to post their work before the looper runs it.
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // shown is null when the open activity is not a BaseActivity; the panels are then left
            // alone.
            if (shown != null) {
                // computeScroll() advances each panel's settle step, which would otherwise wait on
                // frames.
                shown.getSlidingUpPanel().computeScroll();
                shown.screenContainer.getMusicPlayerFragment().mSlidingUpPanelLayout.computeScroll();
            }
        }
    }

    private <T extends Activity> T open(Intent intent) throws Exception {
        // Builds whichever activity class the intent's component names, passes the intent to it,
        // and brings it to resumed and visible with setup().
        T activity = (T) Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // Records the activity for idle(), or clears shown when it is not a BaseActivity, so
        // idle() never touches a stale screen.
        shown = activity instanceof BaseActivity ? (BaseActivity) activity : null;
        idle();
        return activity;
    }

    /** Opens the library and plays. */
    private MusicLibraryActivity openAndPlay() throws Exception {
        MusicLibraryActivity activity = open(new Intent(app, MusicLibraryActivity.class));
        play(activity);
        return activity;
    }

    /** Plays the library's songs from the second one and waits for the mini player. */
    private void play(MusicLibraryActivity activity) throws Exception {
        // Every library track as metadata; the same list is handed to the queue below.
        tracks = MetadataUtils.toMetadataList(TrackLoader.allTracks(app));
        for (MediaMetadataCompat track : tracks) {
            // Duration 200,000 ms with no preparation delay, so the shadow player can prepare each
            // track's source.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.getString("track_source")),
                    new ShadowMediaPlayer.MediaInfo(200_000, 0));
        }
        // Starts at index 1, so tracks.get(1) plays first, next goes to index 2 and previous comes
        // back to 1.
        PlaybackController.playMediaList(activity, tracks.get(1).getDescription().getMediaId(), tracks, "Album", "First");
        idle();
    }

    private static String text(Fragment fragment, int id) {
        // Text of a TextView in the fragment's view, read by id.
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private int state(Activity activity) {
        // State of the session controller attached to the activity, as a PlaybackStateCompat
        // STATE_ constant.
        return MediaControllerCompat.getMediaController(activity).getPlaybackState().getState();
    }

    /** Two taps on the fragment's play/pause button pause the playback, then resume it. */
    private void pausesAndResumes(Activity activity, Fragment player) throws Exception {
        // Playback is running on entry, so the first tap expects paused and the second expects
        // playing again.
        for (int expected : new int[]{PlaybackStateCompat.STATE_PAUSED, PlaybackStateCompat.STATE_PLAYING}) {
            player.getView().findViewById(R.id.btn_play_pause).performClick();
            idle();
            assertEquals(expected, state(activity));
        }
    }

    @Test
    public void theMiniPlayerShowsTheTrackAndTogglesPlayback() throws Exception {
        MusicLibraryActivity activity = openAndPlay();
        ScreenContainerImpl shell = (ScreenContainerImpl) activity.screenContainer;
        // Once playback starts, the player panel rests collapsed, showing the mini player.
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, shell.mLayout.getPanelState());
        MiniPlaybackControlFragment mini = shell.miniPlaybackFragment;
        // The mini player's title matches what ScreenHost.playing() reports for the current track.
        assertEquals(ScreenHost.playing(), mini.tvTrackName.getText().toString());
        // The artist line is the subtitle of tracks.get(1), the track play() started with.
        assertEquals(tracks.get(1).getDescription().getSubtitle(), text(mini, R.id.tv_artist_name));
        pausesAndResumes(activity, mini);
        // A seek buffers, and the button comes back as the playback goes on.
        MediaControllerCompat.getMediaController(activity).getTransportControls().seekTo(50_000);
        idle();
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state(activity));
        // After the seek, the mini player's play/pause button is shown again.
        assertEquals(View.VISIBLE, mini.getView().findViewById(R.id.btn_play_pause).getVisibility());
    }

    @Test
    public void theFullPlayerShowsTheTrackAndItsControlsAct() throws Exception {
        MusicLibraryActivity activity = openAndPlay();
        ScreenContainerImpl shell = (ScreenContainerImpl) activity.screenContainer;
        // Expanding the panel shows the full player.
        shell.mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        idle();
        // With the full player shown, the mini player's play/pause button is hidden.
        assertEquals(View.GONE, shell.miniPlaybackFragment.getView().findViewById(R.id.btn_play_pause).getVisibility());
        MusicPlaybackControlsFragment controls = shell.musicPlayerFragment.playbackControlsFragment;
        assertEquals(ScreenHost.playing(), controls.tvTitle.getText().toString());
        assertEquals(tracks.get(1).getDescription().getSubtitle(), text(controls, R.id.tv_subtitle));
        // The seek bar's range equals the track's duration metadata, here 200,000 ms.
        assertEquals(tracks.get(1).getLong(MediaMetadataCompat.METADATA_KEY_DURATION),
                ((SeekBar) controls.getView().findViewById(R.id.slider_time)).getMax());

        pausesAndResumes(activity, controls);

        // Title of index 1, to compare once next and previous have run.
        String second = ScreenHost.playing();
        controls.getView().findViewById(R.id.btn_next).performClick();
        idle();
        // Next moves from index 1 to index 2.
        assertEquals(tracks.get(2).getDescription().getTitle(), ScreenHost.playing());
        controls.getView().findViewById(R.id.btn_prev).performClick();
        idle();
        assertEquals(second, ScreenHost.playing());

        // The drawable is kept to compare by identity: assertNotSame only shows that the button
        // got a different drawable object.
        Drawable shuffleOff = ((ImageButton) controls.getView().findViewById(R.id.btn_shuffle)).getDrawable();
        controls.getView().findViewById(R.id.btn_shuffle).performClick();
        idle();
        assertTrue(QueueManager.getInstance().isShuffleMode());
        assertNotSame(shuffleOff, ((ImageButton) controls.getView().findViewById(R.id.btn_shuffle)).getDrawable());
        Drawable repeatOff = ((ImageButton) controls.getView().findViewById(R.id.btn_repeat)).getDrawable();
        controls.getView().findViewById(R.id.btn_repeat).performClick();
        idle();
        // One tap on repeat turns it from its initial mode to repeat-all.
        assertEquals(QueueManager.RepeatMode.ALL, QueueManager.getInstance().getRepeatMode());
        assertNotSame(repeatOff, ((ImageButton) controls.getView().findViewById(R.id.btn_repeat)).getDrawable());

        // A swipe of the artwork carousel plays the track it shows.
        AlbumCoversCarouselFragment covers = shell.musicPlayerFragment.albumCoversFragment;
        // The next queue position, wrapping to 0 past the end: with index 3 of 4 tracks, (3 + 1) %
        // 4 gives 0.
        int other = (QueueManager.getInstance().currentIndex + 1) % tracks.size();
        covers.mViewPager.setCurrentItem(other);
        idle();
        // Changing the carousel page moves the queue to that position, and playback continues.
        assertEquals(other, QueueManager.getInstance().currentIndex);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state(activity));

        // The effects panel gets the player's audio session as the int it reads.
        shell.musicPlayerFragment.mToolbar.getMenu().performIdentifierAction(R.id.action_equalizer, 0);
        // Robolectric records the started intent instead of launching anything; this takes the
        // latest one.
        Intent effects = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.media.action.DISPLAY_AUDIO_EFFECT_CONTROL_PANEL", effects.getAction());
        // The default of -1 would show if the extra were missing or not stored as an int, since
        // getIntExtra reads only int extras.
        assertEquals(MediaControllerCompat.getMediaController(activity).getPlaybackState().getExtras().getInt("audio_session_id"),
                effects.getIntExtra("android.media.extra.AUDIO_SESSION", -1));
    }

    @Test
    public void theDrawerOpensEachSectionAndTheToolsOnTop() throws Exception {
        // Drawer items are picked on the library screen; tools open over it and sections replace
        // it.
        BaseActivity activity = open(new Intent(app, MusicLibraryActivity.class));
        // items and tools are parallel arrays, so items[i] must open tools[i].
        int[] items = {R.id.nav_equalizer, R.id.nav_setting, R.id.nav_about};
        Class<?>[] tools = {EqualizerActivity.class, SettingsActivity.class, AboutActivity.class};
        for (int i = 0; i < items.length; i++) {
            // pick returns the intent the drawer item started, or null if none was started.
            assertEquals(tools[i].getName(), pick(activity, items[i]).getComponent().getClassName());
            // A tool opens on top, so the library stays alive.
            assertFalse(activity.isFinishing());
        }
        PrefUtils.putString("favorite_genres", "[]"); // the intro has been seen: Listen now opens directly
        // sections and screens are parallel arrays; the last entry leads back to the library.
        int[] sections = {R.id.nav_folder, R.id.nav_listen_now, R.id.nav_top_charts, R.id.nav_playlist, R.id.nav_my_library};
        Class<?>[] screens = {FolderBrowserActivity.class, ListenNowActivity.class, TopChartsActivity.class,
                PlaylistsActivity.class, MusicLibraryActivity.class};
        for (int i = 0; i < sections.length; i++) {
            Intent next = pick(activity, sections[i]);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Opening a section finishes the current screen.
            assertTrue(activity.isFinishing());
            // The loop goes on from the newly opened screen, so each section is picked from the
            // one opened before it.
            activity = open(next);
        }
    }

    @Test
    public void removeAdsFindsNoBillingAndSaysSo() throws Exception {
        BaseActivity activity = open(new Intent(app, MusicLibraryActivity.class));
        // No intent starts when billing is unavailable; a toast reports it instead.
        assertEquals(null, pick(activity, R.id.nav_remove_ads));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("In-app billing service is unavailable"));
    }

    // Titles of the given indexes in the given order, e.g. titles(tracks, 0, 2, 1) gives the
    // first, third and second titles.
    private static List<String> titles(List<MediaMetadataCompat> items, int... order) {
        List<String> titles = new ArrayList<>();
        for (int i : order) {
            titles.add(items.get(i).getDescription().getTitle().toString());
        }
        return titles;
    }

    /** The titles of the queue list's rows, laid out on a large screen. */
    private static List<String> rows(RecyclerView list) {
        // An exact 1080×1920 px layout binds a holder for every row;
        // findViewHolderForAdapterPosition returns null for rows not laid out, and the cast below
        // would then fail.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((QueueAdapter.QueueItemViewHolder) list.findViewHolderForAdapterPosition(i)).tvTitle.getText().toString());
        }
        return titles;
    }

    /** A finger held on a row's number until the drag starts, moved down row by row and lifted. */
    private static void drag(RecyclerView list, int from, int to) {
        // Frames only as the clock moves on: while dragging, the list posts one each frame.
        ShadowChoreographer.setPaused(true);
        // The first row's height serves as the step for all rows, so rows are taken to be equally
        // tall.
        int height = list.getChildAt(0).getHeight();
        long down = SystemClock.uptimeMillis();
        // The middle of row from, at x = 10 near the row's left edge; with 100 px rows and from =
        // 1, y = 150.
        float y = from * height + height / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
        // 600 ms of looper time with the finger still down lets the hold start the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Quarter-row moves, four for each row crossed: from 1 to 3 gives 8 moves, ending at y =
        // 350 with 100 px rows.
        for (int step = 0; step < (to - from) * 4; step++) {
            y += height / 4f;
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 10, y, 0));
            // Advancing the clock lets the paused choreographer run the frames the dragging list
            // posts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, y, 0));
        // Frames run freely again for the rest of the test.
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void theQueueListShowsTheQueueADragMovesATrackAndASwipeRemovesOne() throws Exception {
        MusicLibraryActivity activity = openAndPlay();
        MusicPlayerFragment player = activity.screenContainer.getMusicPlayerFragment();
        RecyclerView list = player.getView().findViewById(R.id.recycler_view_queue_items);
        List<String> queued = titles(tracks, 0, 1, 2, 3);
        // The queue list shows the first four tracks in library order.
        assertEquals(queued, rows(list));
        // Paused, so that no change of track reloads the list while the row is dragged.
        MediaControllerCompat.getMediaController(activity).getTransportControls().pause();
        idle();
        drag(list, 1, 3);
        idle();
        // Moving row 1 down to 3 shifts rows 2 and 3 up one place: the order becomes 0, 2, 3, 1.
        List<String> dragged = List.of(queued.get(0), queued.get(2), queued.get(3), queued.get(1));
        assertEquals(dragged, rows(list));
        // QueueManager's queue holds the same new order, not just the view.
        assertEquals(dragged, titles(QueueManager.getInstance().queue, 0, 1, 2, 3));
        // The list's adapter is wrapped by the drag and swipe managers; this unwraps it to reach
        // QueueAdapter.
        QueueAdapter adapter = WrapperAdapterUtils.findWrappedAdapter(list.getAdapter(), QueueAdapter.class);
        // What the swipe manager calls as a row is swiped away.
        adapter.onSwipeItem(list.findViewHolderForAdapterPosition(2), 2, RecyclerViewSwipeManager.RESULT_SWIPED_RIGHT)
                .performAction();
        idle();
        // Removing position 2, which now holds queued index 3, leaves 0, 2, 1.
        List<String> left = List.of(queued.get(0), queued.get(2), queued.get(1));
        assertEquals(left, rows(list));
        assertEquals(left, titles(QueueManager.getInstance().queue, 0, 1, 2));
    }

    private static MaterialDialog sleepTimer(MusicPlayerFragment player) throws Exception {
        // Opens the sleep-timer dialog through the full player's toolbar menu, as a tap on the
        // item would.
        player.mToolbar.getMenu().performIdentifierAction(R.id.action_sleep_timer, 0);
        idle();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theSleepTimerSchedulesThePauseShowsItsCountdownAndCancels() throws Exception {
        MusicLibraryActivity activity = openAndPlay();
        MusicPlayerFragment player = activity.screenContainer.getMusicPlayerFragment();
        MaterialDialog dialog = sleepTimer(player);
        // The dialog opens showing one minute.
        assertEquals("1 " + app.getString(R.string.minute_short_format),
                ((TextView) dialog.findViewById(R.id.timer_display)).getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        // The confirmation toast names the minutes chosen, here 1.
        assertEquals(app.getString(R.string.msg_sleep_timer_set, 1), ShadowToast.getTextOfLatestToast());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The alarm's PendingIntent still holds its intent; the test reads the command from it.
        Intent pause = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals("CMD_PAUSE", pause.getStringExtra("CMD_NAME"));
        // The intent goes straight to the service, in place of waiting for the alarm time.
        service.onStartCommand(pause, 0, 1);
        idle();
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state(activity));

        dialog = sleepTimer(player);
        String countdown = dialog.getActionButton(DialogAction.NEUTRAL).getText().toString();
        // While a timer is set, the neutral button shows the cancel text followed by a bracketed
        // countdown.
        assertTrue(countdown, countdown.startsWith(app.getString(R.string.btn_cancel_current_timer) + " ( "));
        dialog.getActionButton(DialogAction.NEUTRAL).performClick();
        idle();
        // Cancelling removes the scheduled alarm.
        assertEquals(null, alarms.getNextScheduledAlarm());
        // With no timer set, the reopened dialog's neutral button has empty text.
        assertEquals("", sleepTimer(player).getActionButton(DialogAction.NEUTRAL).getText().toString());
    }

    // Counts the decor view's direct children whose class name ends with PromptView.
    private static int prompts(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int count = 0;
        for (int i = 0; i < decor.getChildCount(); i++) {
            count += decor.getChildAt(i).getClass().getName().endsWith("PromptView") ? 1 : 0;
        }
        return count;
    }

    // Moves a panel to a state and lets idle() settle it.
    private static void slide(SlidingUpPanelLayout panel, SlidingUpPanelLayout.PanelState state) throws Exception {
        panel.setPanelState(state);
        idle();
    }

    @Test
    public void theTapTargetPromptsShowOnceEach() throws Exception {
        MusicLibraryActivity activity = openAndPlay();
        SlidingUpPanelLayout panel = activity.getSlidingUpPanel();
        SlidingUpPanelLayout queue = activity.screenContainer.getMusicPlayerFragment().mSlidingUpPanelLayout;
        // Playing in the library shows one prompt.
        assertEquals(1, prompts(activity));
        slide(panel, SlidingUpPanelLayout.PanelState.EXPANDED);
        // Expanding the full player adds a second.
        assertEquals(2, prompts(activity));
        // The queue's prompts, one an opening: drag, lyrics, swipe, then none.
        for (int count : new int[]{3, 4, 5, 5}) {
            // Each opening of the queue panel adds one prompt, up to 5; the fourth opening adds
            // none.
            slide(queue, SlidingUpPanelLayout.PanelState.EXPANDED);
            assertEquals(count, prompts(activity));
            slide(queue, SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
        slide(panel, SlidingUpPanelLayout.PanelState.COLLAPSED);
        slide(panel, SlidingUpPanelLayout.PanelState.EXPANDED);
        // Reopening the full player shows no new prompt.
        assertEquals(5, prompts(activity));
    }

    @Test
    public void withNothingQueuedThePlayerIgnoresPlayAndFavoriteAndKeepsItsPrompts() throws Exception {
        MusicLibraryActivity activity = open(new Intent(app, MusicLibraryActivity.class));
        MusicPlayerFragment player = activity.screenContainer.getMusicPlayerFragment();
        // Play is tapped with nothing queued.
        player.playbackControlsFragment.getView().findViewById(R.id.btn_play_pause).performClick();
        idle();
        // The session stays in STATE_NONE, so the tap did not start playback.
        assertEquals(PlaybackStateCompat.STATE_NONE, state(activity));
        // With nothing queued, the favorite action reports that it did not handle the tap.
        assertFalse(player.mToolbar.getMenu().performIdentifierAction(R.id.action_favorite, 0));
        slide(activity.getSlidingUpPanel(), SlidingUpPanelLayout.PanelState.EXPANDED);
        // Prompts up to the full player, kept as the baseline.
        int promptsShown = prompts(activity);
        // No row to point at: the queue's first prompt waits for one.
        slide(player.mSlidingUpPanelLayout, SlidingUpPanelLayout.PanelState.EXPANDED);
        assertEquals(promptsShown, prompts(activity));
        slide(player.mSlidingUpPanelLayout, SlidingUpPanelLayout.PanelState.COLLAPSED);
        play(activity);
        slide(player.mSlidingUpPanelLayout, SlidingUpPanelLayout.PanelState.EXPANDED);
        // Once tracks play, opening the queue shows its first prompt.
        assertEquals(promptsShown + 1, prompts(activity));
    }

    @Test
    public void aPlayerWhoseViewIsGoneOrRebuiltFollowsThePlayback() throws Exception {
        MusicLibraryActivity activity = openAndPlay();
        android.support.v4.app.FragmentManager fragments = activity.getSupportFragmentManager();
        MiniPlaybackControlFragment mini = new MiniPlaybackControlFragment();
        // A second mini player is added over the content, to be detached and rebuilt.
        fragments.beginTransaction().add(android.R.id.content, mini).commitNow();
        // Detaching destroys the views of both the full player and the added mini player.
        fragments.beginTransaction().detach(activity.screenContainer.getMusicPlayerFragment()).detach(mini).commitNow();
        // The queue moves on while the views are gone.
        MediaControllerCompat.getMediaController(activity).getTransportControls().skipToNext();
        idle();
        // Reattaching rebuilds the mini player's view.
        fragments.beginTransaction().attach(mini).commitNow();
        idle();
        // The rebuilt view shows the track skipped to while it was gone, index 2.
        assertEquals(tracks.get(2).getDescription().getTitle(), mini.tvTrackName.getText().toString());
    }

    /** The live threads of thread pools, which Executors names "pool-N-thread-M". */
    private static Set<Thread> poolThreads() {
        // Collects live threads whose names start with pool-.
        Set<Thread> threads = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("pool-")) {
                threads.add(thread);
            }
        }
        return threads;
    }

    @Test
    public void aPlayerTakenAwayNeitherPlaysItsLastSwipeNorTicksOn() throws Exception {
        Set<Thread> earlier = poolThreads();
        MusicLibraryActivity activity = openAndPlay();
        // The pool threads new since the snapshot are those started by opening the screen and
        // playing.
        Set<Thread> tickers = poolThreads();
        tickers.removeAll(earlier);
        // Playback started at least one such thread.
        assertFalse(tickers.isEmpty());
        ScreenContainerImpl shell = (ScreenContainerImpl) activity.screenContainer;
        int index = QueueManager.getInstance().currentIndex;
        // The carousel is moved to the next page, and the players are removed in the same step.
        shell.musicPlayerFragment.albumCoversFragment.mViewPager.setCurrentItem(index + 1);
        activity.getSupportFragmentManager().beginTransaction()
                .remove(shell.musicPlayerFragment).remove(shell.miniPlaybackFragment).commitNow();
        // One second of looper time for any pending track change to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The removed player's last page change did not move the queue.
        assertEquals(index, QueueManager.getInstance().currentIndex);
        for (Thread ticker : tickers) {
            // Each new pool thread gets up to one second to end, then must be dead.
            ticker.join(1000);
            assertFalse(ticker.isAlive());
        }
    }
}
