/*
 * Drives MusicService under Robolectric the way the screens do: through a MediaControllerCompat on
 * the service's session token, attached to a FragmentActivity. Transport controls and custom
 * actions reach the session callback through SessionHost's shadows. Tests then check the playback
 * state, the QueueManager singleton, the two players of the service's Playback and the posted
 * notification. setUp resets the queue singleton, makes Rx's io and new-thread schedulers run on
 * the calling thread, and turns off the equalizer and crossfade. Commands take effect only after
 * idle() runs the main looper. Tests that end a track advance the looper past the 200 s length
 * that every registered file has.
 */
package com.pelnetor.cloud.player.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import com.pelnetor.cloud.player.audio.EqualizerHelper;
import com.pelnetor.cloud.player.audio.Playback;
import com.pelnetor.cloud.player.audio.PlaybackController;
import com.pelnetor.cloud.player.audio.QueueManager;
import com.pelnetor.cloud.player.db.model.MusicMetadata;
import com.pelnetor.cloud.player.db.model.MusicMetadataPlaylist;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.List;

/**
 * The playback jobs, run through MusicService and its media session as the screens reach them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SessionHost.Session.class, SessionHost.Controller.class, SessionHost.Controls.class})
public class MusicServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    // Three tracks with media ids "1" to "3". Each carries its file path under "track_source" and
    // a local origin under "resource_from".
    private final List<MediaMetadataCompat> tracks = new ArrayList<>();
    // Kept so a test can destroy the service, either to create it again or to stop its crossfade
    // thread.
    private ServiceController<MusicService> serviceController;
    private MusicService service;
    private MediaControllerCompat controller;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        // The queue is a static singleton; clearing it makes each test start with an empty queue
        // and default modes.
        QueueManager.instance = null;
        // Source lookups and queue saves run at once instead of on background threads.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        RxJavaHooks.setOnNewThreadScheduler(scheduler -> Schedulers.immediate());
        // The controller list is static, so the previous test's controllers are dropped before
        // this test's controller registers.
        SessionHost.controllers.clear();
        // Robolectric's BassBoost cannot report its strength, so the effects start disabled, and
        // without crossfade no timer thread moves the players on its own.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("equalizer_enabled", false)
                .putBoolean("crossfade_enabled", false).commit();
        // Creates the auto playlists that the service records played tracks into, which
        // aPlayedTrackIsSavedToRecentlyAndMostPlayed reads back.
        MusicMetadataPlaylist.prePopulate(context);
        for (int i = 1; i <= 3; i++) {
            String path = "/music/" + i + ".mp3";
            // Each path is given a 200,000 ms duration and no prepare delay, so a player loads it
            // at once and the track ends 200 s after it starts.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(200_000, 0));
            tracks.add(new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "" + i)
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, "Track " + i)
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, "Artist")
                    .putString("track_source", path)
                    .putString("resource_from", "local").build());
        }
        startService();
    }

    @After
    public void tearDown() {
        RxJavaHooks.reset();
    }

    private void startService() throws Exception {
        // create() runs onCreate, which sets up the media session whose token the controller below
        // needs.
        serviceController = Robolectric.buildService(MusicService.class).create();
        service = serviceController.get();
        controller = new MediaControllerCompat(service, service.getSessionToken());
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // PlaybackController reaches the session through the activity's controller, so this link
        // must exist before any play call.
        MediaControllerCompat.setMediaController(activity, controller);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void playFrom(String mediaId) {
        // Passes a copy, so queue changes never alter the test's track list. "Best of" is the
        // title checked as playingFromTitle.
        PlaybackController.playMediaList(activity, mediaId, new ArrayList<>(tracks), "Album", "Best of");
        idle();
    }

    private int state() {
        return controller.getPlaybackState().getState();
    }

    private String current() {
        return QueueManager.getInstance().getCurrentTrack().getDescription().getMediaId();
    }

    private Playback playback() {
        // Reads the private playbackManager field to reach the Playback that owns the two players.
        return ((PlaybackController) ReflectionHelpers.getField(service, "playbackManager")).playback;
    }

    private DataSource loadedNext() {
        // The inactive player holds the track preloaded to play next, so its data source shows
        // what the queue will play after the current track.
        return shadowOf(playback().getInactivePlayer()).getDataSource();
    }

    private void customAction(String action, Bundle extras) {
        controller.getTransportControls().sendCustomAction(action, extras);
        idle();
    }

    // Builds the "tracks" extra that the queue actions read, with the same keys and values as the
    // tracks in setUp.
    private Bundle tracksExtra(int... ids) {
        ArrayList<Bundle> bundles = new ArrayList<>();
        for (int id : ids) {
            Bundle bundle = new Bundle();
            bundle.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "" + id);
            bundle.putString(MediaMetadataCompat.METADATA_KEY_TITLE, "Track " + id);
            bundle.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, "Artist");
            bundle.putString("track_source", "/music/" + id + ".mp3");
            bundle.putString("resource_from", "local");
            bundles.add(bundle);
        }
        Bundle extras = new Bundle();
        extras.putParcelableArrayList("tracks", bundles);
        return extras;
    }

    @Test
    public void tappedTrackPlaysInItsList() throws Exception {
        playFrom("2");
        assertEquals(1, QueueManager.getInstance().currentIndex);
        assertEquals(3, QueueManager.getInstance().queue.size());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state());
        assertEquals("Track 2", controller.getMetadata().getDescription().getTitle());
        // With track 2 playing, track 3 is preloaded on the other player.
        assertEquals(DataSource.toDataSource("/music/3.mp3"), loadedNext());
        assertEquals("Best of", QueueManager.getInstance().playingFromTitle);
    }

    @Test
    public void pauseAndResume() throws Exception {
        playFrom("1");
        controller.getTransportControls().pause();
        idle();
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state());
        controller.getTransportControls().play();
        idle();
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state());
    }

    @Test
    public void nextWrapsToTheFirstTrackAndPreviousStopsAtIt() throws Exception {
        playFrom("3");
        controller.getTransportControls().skipToNext();
        idle();
        // From the last track, next wraps to the first even though repeat starts off.
        assertEquals("1", current());
        controller.getTransportControls().skipToPrevious();
        idle();
        // Previous on the first track stays on it and keeps playing.
        assertEquals("1", current());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state());
    }

    @Test
    public void seekAndRewind() throws Exception {
        playFrom("1");
        controller.getTransportControls().seekTo(60_000);
        idle();
        assertEquals(60_000, controller.getPlaybackState().getPosition());
        controller.getTransportControls().rewind();
        idle();
        // Rewind returns the position from 60 s to 0.
        assertEquals(0, controller.getPlaybackState().getPosition());
    }

    @Test
    public void shuffleAllThenShuffleOffRestoresTheOrder() throws Exception {
        // Shuffles the list and plays from index 0 of the shuffled queue.
        PlaybackController.shuffleAndPlay(activity, new ArrayList<>(tracks), "Artist", "Artist");
        idle();
        QueueManager queue = QueueManager.getInstance();
        assertTrue(queue.isShuffleMode());
        assertEquals(0, queue.currentIndex);
        String playing = current();
        customAction("toogle_shuffle_mode_action", new Bundle());
        assertFalse(queue.isShuffleMode());
        // Turning shuffle off puts back the order 1, 2, 3 and keeps the same track playing.
        assertEquals(playing, current());
        assertEquals("1", queue.queue.get(0).getDescription().getMediaId());
        assertEquals("3", queue.queue.get(2).getDescription().getMediaId());
    }

    @Test
    public void shuffleOffWhenNotShuffledKeepsTheQueue() throws Exception {
        playFrom("2");
        // Turning shuffle off when it was never on leaves the queue and the current track as they
        // were.
        QueueManager.getInstance().setShuffle(false);
        assertEquals(3, QueueManager.getInstance().queue.size());
        assertEquals("2", current());
    }

    @Test
    public void repeatCyclesOffAllOne() throws Exception {
        QueueManager queue = QueueManager.getInstance();
        // A fresh queue starts with repeat off; each toggle moves it OFF → ALL → ONE → OFF.
        assertEquals(QueueManager.RepeatMode.OFF, queue.getRepeatMode());
        customAction("toogle_repeat_mode_action", new Bundle());
        assertEquals(QueueManager.RepeatMode.ALL, queue.getRepeatMode());
        customAction("toogle_repeat_mode_action", new Bundle());
        assertEquals(QueueManager.RepeatMode.ONE, queue.getRepeatMode());
        customAction("toogle_repeat_mode_action", new Bundle());
        assertEquals(QueueManager.RepeatMode.OFF, queue.getRepeatMode());
    }

    @Test
    public void addToAnEmptyQueuePlaysAndPlayNextLoadsTheInsertedTrack() throws Exception {
        // Adding to an empty queue starts playback with the first added track.
        customAction("add_to_queue_action", tracksExtra(1, 2));
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state());
        assertEquals("1", current());
        // play_next inserts track 3 right after the current track and preloads it on the inactive
        // player.
        customAction("play_next_action", tracksExtra(3));
        assertEquals("3", QueueManager.getInstance().getNextTrack().getDescription().getMediaId());
        assertEquals(DataSource.toDataSource("/music/3.mp3"), loadedNext());
    }

    @Test
    public void addToQueueOnTheLastTrackMakesTheAddedTrackNext() throws Exception {
        playFrom("3");
        customAction("add_to_queue_action", tracksExtra(1));
        // With track 3 playing at index 2, the appended track lands at index 3 and becomes next,
        // instead of a wrap to index 0.
        assertEquals(3, QueueManager.getInstance().nextIndex);
        assertEquals(DataSource.toDataSource("/music/1.mp3"), loadedNext());
    }

    @Test
    public void removingWhileShuffledKeepsTheOtherTracksInTheSavedOrder() throws Exception {
        PlaybackController.shuffleAndPlay(activity, new ArrayList<>(tracks), "Artist", "Artist");
        idle();
        QueueManager queue = QueueManager.getInstance();
        String removed = queue.queue.get(2).getDescription().getMediaId();
        // Removes a track from the shuffled queue before shuffle is turned off. The restored order
        // must no longer hold it.
        queue.removeAt(2);
        customAction("toogle_shuffle_mode_action", new Bundle());
        assertEquals(2, queue.queue.size());
        for (MediaMetadataCompat track : queue.queue) {
            assertFalse(removed.equals(track.getDescription().getMediaId()));
        }
    }

    @Test
    public void removingTracksKeepsThePlaceInTheQueue() throws Exception {
        playFrom("3");
        QueueManager queue = QueueManager.getInstance();
        // an earlier track: the playing one stays current
        queue.removeTrack("1");
        assertEquals("3", current());
        // the playing track, the last one: the first becomes current
        queue.removeAt(1);
        // After the first removal the queue is [2, 3]. Removing index 1 takes out the playing
        // track, and current moves to "2".
        assertEquals("2", current());
    }

    @Test
    public void moveSwapsTracksAndTheCurrentTrackFollows() throws Exception {
        playFrom("1");
        Bundle extras = new Bundle();
        extras.putInt("from_index", 0);
        extras.putInt("change_to_index", 2);
        // Swaps index 0 and index 2: [1, 2, 3] becomes [3, 2, 1]. The playing track "1" follows to
        // index 2, and the wrap makes "3" the next track.
        customAction("update_queue_after_drag", extras);
        assertEquals(2, QueueManager.getInstance().currentIndex);
        assertEquals("1", current());
        assertEquals(DataSource.toDataSource("/music/3.mp3"), loadedNext());
    }

    @Test
    public void queueIndexAndRepeatModeAreRestoredWhenTheServiceIsCreatedAgain() throws Exception {
        playFrom("2");
        Bundle extras = new Bundle();
        extras.putInt("from_index", 1);
        extras.putInt("change_to_index", 0);
        // Moves the playing track "2" from index 1 to index 0, giving [2, 1, 3].
        customAction("update_queue_after_drag", extras);
        customAction("toogle_repeat_mode_action", new Bundle());
        serviceController.destroy();
        QueueManager.instance = null;
        // Recreates the service after the singleton is cleared, so the queue, index and repeat
        // mode can only come from what the old service saved. The Rx hooks make those saves run at
        // once.
        startService();
        idle();
        QueueManager queue = QueueManager.getInstance();
        assertEquals(3, queue.queue.size());
        assertEquals(0, queue.currentIndex);
        assertEquals("2", current());
        assertEquals(QueueManager.RepeatMode.ALL, queue.getRepeatMode());
    }

    @Test
    public void notificationShowsTheTrackAndItsButtonsAct() throws Exception {
        playFrom("1");
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(412);
        assertNotNull(notification);
        assertEquals("Track 1", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(3, notification.actions.length);
        // The third action skips to the next track, so "1" moves on to "2".
        notification.actions[2].actionIntent.send();
        idle();
        assertEquals("2", current());
        // The second action pauses.
        notification.actions[1].actionIntent.send();
        idle();
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state());
    }

    // Each click is delivered to onStartCommand as a headset-hook key-down. The main looper then
    // advances 600 ms so that the service acts on the number of clicks gathered.
    private void headsetClicks(int clicks) {
        for (int i = 0; i < clicks; i++) {
            service.onStartCommand(new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK)), 0, 1);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        idle();
    }

    @Test
    public void headsetClicksPauseSkipForwardAndBack() throws Exception {
        playFrom("2");
        headsetClicks(1);
        // One click pauses.
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state());
        headsetClicks(2);
        // Two clicks skip from 2 to 3.
        assertEquals("3", current());
        headsetClicks(3);
        // Three clicks go back from 3 to 2.
        assertEquals("2", current());
    }

    @Test
    public void audioFocusLossPauses() throws Exception {
        playFrom("1");
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Calls the listener of the service's last audio-focus request as if focus had been lost
        // for good.
        shadowOf(audioManager).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        idle();
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state());
    }

    @Test
    public void headphonesUnpluggedSendTheServiceItsPauseCommand() throws Exception {
        playFrom("1");
        context.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        idle();
        // The noisy broadcast makes the service's receiver start the service with a command
        // intent. Started intents without an action are skipped until that command is found.
        Intent command = shadowOf((Application) context).getNextStartedService();
        while (command != null && command.getAction() == null) {
            command = shadowOf((Application) context).getNextStartedService();
        }
        assertEquals("CMD_PAUSE", command.getStringExtra("CMD_NAME"));
        // Robolectric only records started services, so the recorded command is delivered to
        // onStartCommand by hand.
        service.onStartCommand(command, 0, 2);
        idle();
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state());
    }

    @Test
    public void repeatOneRestartsATrackHeardOnTheSecondPlayer() throws Exception {
        playFrom("1");
        // 201 s passes the 200 s track length, so track 1 ends and track 2 plays on the other
        // player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(201));
        idle();
        assertEquals("2", current());
        customAction("toogle_repeat_mode_action", new Bundle());
        // Two toggles move repeat from OFF to ONE.
        customAction("toogle_repeat_mode_action", new Bundle());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(201));
        idle();
        // When track 2 ends under repeat one it starts again instead of moving on, although it is
        // playing on the second player.
        assertEquals("2", current());
        assertTrue(playback().isPlaying());
    }

    @Test
    public void pauseReleasesTheWifiLockAfterTheFirstPlayerLoadedTheFollowingTrack() throws Exception {
        playFrom("1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(201));
        idle();
        assertEquals("2", current());
        // Reads the private wifi lock from the playback after track 2 has taken over on the second
        // player.
        WifiManager.WifiLock lock = ReflectionHelpers.getField(playback(), "wifiLock");
        controller.getTransportControls().pause();
        idle();
        // Pause releases the lock, and play takes it again.
        assertFalse(lock.isHeld());
        controller.getTransportControls().play();
        idle();
        assertTrue(lock.isHeld());
    }

    /** A device without bass boost, where creating the effect throws. */
    @Implements(BassBoost.class)
    public static class NoBassBoost extends ShadowAudioEffect {
        @Implementation
        protected void __constructor__(int priority, int audioSession) {
            // Makes creating any BassBoost throw, as the constructor does on a device without the
            // effect.
            throw new IllegalArgumentException("Effect type: " + BassBoost.EFFECT_TYPE_BASS_BOOST + " not supported.");
        }
    }

    @Test
    @Config(shadows = NoBassBoost.class)
    public void playsOnADeviceWithoutBassBoost() throws Exception {
        playFrom("1");
        controller.getTransportControls().stop();
        idle();
        // Playback still reaches the playing state after a stop and a new start, with the effect
        // unavailable.
        playFrom("2");
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state());
    }

    @Test
    public void effectsAreBuiltAgainForThePlayersAfterAStop() throws Exception {
        playFrom("1");
        EqualizerHelper effects = EqualizerHelper.getInstance();
        controller.getTransportControls().stop();
        idle();
        playFrom("2");
        // After a stop, the next play builds a new EqualizerHelper instead of reusing the old one.
        assertNotSame(effects, EqualizerHelper.getInstance());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state());
    }

    @Test
    public void aPlayedTrackIsSavedToRecentlyAndMostPlayed() throws Exception {
        playFrom("2");
        // Playing track 2 once puts it first in recently played, with a play count of 1 in most
        // played.
        assertEquals("2", MusicMetadataPlaylist.getRecentlyPlayedTracks().get(0).mediaID);
        assertEquals(1, MusicMetadataPlaylist.getMostlyPlayedTracks().get(0).playbackCount);
    }

    @Test
    public void theFavouriteIsToggledFromThePlayer() throws Exception {
        playFrom("1");
        // The first toggle marks the current track as a favourite, and the second clears it.
        customAction("add_current_track_to_favorite", new Bundle());
        assertTrue(MusicMetadata.isFavorited("1"));
        customAction("add_current_track_to_favorite", new Bundle());
        assertFalse(MusicMetadata.isFavorited("1"));
    }

    @Test
    public void crossfadeStartsTheNextTrackNearTheEnd() throws Exception {
        // setUp turns crossfade off, so this test turns it on again before playing.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("crossfade_enabled", true).commit();
        playFrom("1");
        // Seeks to 5 s before the 200 s end, where the next track is expected to start on the
        // inactive player.
        controller.getTransportControls().seekTo(195_000);
        idle();
        // The position task runs once a second on its own thread.
        for (int i = 0; i < 50 && !playback().getInactivePlayer().isPlaying(); i++) {
            Thread.sleep(100);
        }
        assertTrue(playback().getInactivePlayer().isPlaying());
        // Destroying the service stops the crossfade thread before the next test.
        serviceController.destroy();
    }

    // Polls up to 50 times, 100 ms apart (about 5 s), and returns even if the condition never
    // holds. Callers assert afterwards.
    private void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
    }

    @Test
    public void crossfadeGoesOnWhenRepeatOneIsLeftDuringAFade() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("crossfade_enabled", true).commit();
        playFrom("1");
        customAction("toogle_repeat_mode_action", new Bundle()); // repeat all
        controller.getTransportControls().seekTo(195_000);
        idle();
        waitFor(() -> playback().getInactivePlayer().isPlaying());
        // repeat one, then off again, while the next track fades in
        customAction("toogle_repeat_mode_action", new Bundle());
        customAction("toogle_repeat_mode_action", new Bundle());
        // After repeat goes back to off, the fade into the next track must still be running on the
        // inactive player.
        waitFor(() -> playback().getInactivePlayer().isPlaying());
        // One second before the end, the fading-in player's volume is expected to be about 0.9.
        controller.getTransportControls().seekTo(199_000);
        idle();
        waitFor(() -> shadowOf(playback().getInactivePlayer()).getLeftVolume() > 0.8f);
        assertEquals(0.9f, shadowOf(playback().getInactivePlayer()).getLeftVolume(), 0.01f);
        serviceController.destroy();
    }
}
