/*
 * Robolectric tests of the top charts screens with WebApiRule active for each test.
 * TopChartsActivity opens a genre or country chart list behind a button, and a tap on an entry
 * starts a detail activity whose intent the tests capture and launch. The SoundCloud detail screen
 * is checked for its row layout, the track menu, playback, the source title and shuffle, and for
 * an empty list when its chart type is changed. The Spotify detail screen is checked for when its
 * rows arrive and for how parseChartCsv turns a CSV row into track metadata. Tests combine a 500
 * ms real sleep for background loading with idle to deliver the results.
 */
package com.pelnetor.cloud.player.ui.activity.topcharts;

import static com.pelnetor.cloud.player.ui.activity.ScreenHost.idle;
import static com.pelnetor.cloud.player.ui.activity.ScreenHost.launch;
import static com.pelnetor.cloud.player.ui.activity.ScreenHost.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.audio.QueueManager;
import com.pelnetor.cloud.player.domain.model.topcharts.MChartItem;
import com.pelnetor.cloud.player.service.SessionHost;
import com.pelnetor.cloud.player.ui.activity.ScreenHost;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import webapi.WebApiRule;

/**
 * Top charts: the genre and country lists, a SoundCloud chart played, shuffled and its track menu
 * opened, one the server refuses, and a Spotify chart's tracks, all from the web-API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SessionHost.Session.class, SessionHost.Controller.class, SessionHost.Controls.class})
public class TopChartsActivityTest {
    @Rule public WebApiRule web = new WebApiRule();

    @Before
    public void setUp() throws Exception {
        // Shared screen setup must run before any activity is launched in these tests.
        ScreenHost.setUp();
    }

    // Reads the title of the row at the given adapter position. The row must already be laid out,
    // or the view holder is null.
    private static String title(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_title))
                .getText().toString();
    }

    /** Opens the chart list behind a menu button and taps its first entry. */
    private static Intent openFirstChart(TopChartsActivity charts, int button) throws InterruptedException {
        // The button opens a chart list; after idle, its first row is tapped and the intent it
        // started is returned.
        charts.findViewById(button).performClick();
        idle();
        RecyclerView list = charts.findViewById(R.id.recycler_view);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        return shadowOf(charts).getNextStartedActivity();
    }

    @Test
    public void soundCloudChartPlaysShufflesAndShowsTheTrackMenu() throws Exception {
        TopChartsActivity charts = launch(TopChartsActivity.class, null);
        charts.findViewById(R.id.btn_top_charts_by_genres).performClick();
        idle();
        RecyclerView genres = charts.findViewById(R.id.recycler_view);
        // Row 0 of the genre list reads "Top 50 All music".
        assertEquals("Top 50 All music", title(genres, 0));
        // Back closes the list, so the same button can open it again.
        charts.onBackPressed();
        idle();

        Intent intent = openFirstChart(charts, R.id.btn_top_charts_by_genres);
        ScdTopChartsDetailActivity chart = launch(ScdTopChartsDetailActivity.class, intent);
        Thread.sleep(500);
        idle();
        RecyclerView tracks = chart.findViewById(R.id.recycler_view);
        assertTrue(chart.tracks.size() > 1);
        // The list has one more row than there are tracks, so track i sits at adapter position i +
        // 1.
        assertEquals(chart.tracks.size() + 1, tracks.getAdapter().getItemCount());

        // The menu at position 1 belongs to tracks[0], which is the only title queued afterwards.
        tracks.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ib_menu).performClick();
        idle();
        assertTrue(chart.getBottomSheetLayout().b());
        ScreenHost.tapMenuItem(chart.getBottomSheetLayout(), R.id.action_add_to_playing_queue);
        idle();
        assertEquals(java.util.Collections.singletonList(String.valueOf(chart.tracks.get(0).getDescription().getTitle())),
                ScreenHost.titles(QueueManager.getInstance().queue));

        // Position 2 is tracks[1]. It plays at once, with the chart's genre "All music" as its
        // source title.
        tracks.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(String.valueOf(chart.tracks.get(1).getDescription().getTitle()), playing());
        assertEquals("All music", QueueManager.getInstance().playingFromTitle);

        chart.findViewById(R.id.btn_shuffle).performClick();
        // Shuffle keeps the original order in unshuffledQueue and queues every chart track.
        assertTrue(QueueManager.getInstance().unshuffledQueue != null);
        assertEquals(chart.tracks.size(), QueueManager.getInstance().queue.size());
    }

    @Test
    public void soundCloudChartTheServerRefusesHidesTheWheel() throws Exception {
        TopChartsActivity charts = launch(TopChartsActivity.class, null);
        Intent intent = openFirstChart(charts, R.id.btn_top_charts_by_genres);
        MChartItem item = Parcels.unwrap(intent.getParcelableExtra("chart_item"));
        // The chart item is rewrapped with TYPE_NONE, so the detail screen gets a chart the server
        // does not serve.
        item.type = MChartItem.TYPE_NONE;
        intent.putExtra("chart_item", Parcels.wrap(item));
        ScdTopChartsDetailActivity chart = launch(ScdTopChartsDetailActivity.class, intent);
        Thread.sleep(500);
        idle();
        assertTrue(chart.tracks.isEmpty());
        // Even with no tracks, the loading wheel is hidden rather than left spinning.
        assertEquals(View.GONE, chart.findViewById(R.id.progress_wheel).getVisibility());
    }

    @Test
    public void spotifyChartOpensWithItsTracks() throws Exception {
        TopChartsActivity charts = launch(TopChartsActivity.class, null);
        Intent intent = openFirstChart(charts, R.id.btn_top_charts_by_country);
        ActivityController<SpotifyTopChartDetailActivity> controller =
                Robolectric.buildActivity(SpotifyTopChartDetailActivity.class, intent).create();
        SpotifyTopChartDetailActivity chart = controller.get();
        Thread.sleep(500);
        // The downloaded rows reach the adapter's list only on the UI thread.
        assertTrue(chart.tracks.isEmpty());
        // The rest of the lifecycle and an idle deliver the downloaded rows; the first track then
        // shows at position 1.
        controller.start().postCreate(null).resume().visible();
        idle();
        assertTrue(chart.tracks.size() > 1);
        assertEquals(View.GONE, chart.findViewById(R.id.progress_wheel).getVisibility());
        RecyclerView tracks = chart.findViewById(R.id.recycler_view);
        assertEquals(String.valueOf(chart.tracks.get(0).getDescription().getTitle()), title(tracks, 1));

        int count = chart.tracks.size();
        // The header line is skipped, and quoted fields keep their commas. The URL's last path
        // segment, abc123, becomes the media id.
        chart.parseChartCsv("Position,Track Name,Artist,Streams,URL\n"
                + "1,\"Hello, Goodbye\",\"Crosby, Stills & Nash\",900,https://open.spotify.com/track/abc123\n");
        // The parsed row is appended after the rows already loaded, at index count.
        assertEquals(count + 1, chart.tracks.size());
        MediaMetadataCompat row = chart.tracks.get(count);
        assertEquals("Hello, Goodbye", row.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        assertEquals("Crosby, Stills & Nash", row.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
        assertEquals("abc123", row.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
    }
}
