package com.pelnetor.cloud.player.ui.activity.topcharts;

import android.content.Context;
import android.content.Intent;
import android.support.v4.media.MediaMetadataCompat;
import android.view.View;

import com.pelnetor.cloud.player.common.ApiKeys;
import com.pelnetor.cloud.player.common.App;
import com.pelnetor.cloud.player.di.component.DaggerAppComponent;
import com.pelnetor.cloud.player.di.module.ActivityModule;
import com.pelnetor.cloud.player.domain.model.topcharts.MChartItem;
import com.units.size.SizeUnit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.parceler.Parcels;

/**
 * Chart detail read from a CSV download. Each row becomes an entry with title, artist and id,
 * tagged with resource_from "spotify".
 */
public class SpotifyTopChartDetailActivity extends BaseTopChartDetailActivity {
    /**
     * One megabyte of HTTP cache, stored in the app cache directory.
     */
    private static final int cacheSize = (int) SizeUnit.MEGABYTES.bytes();

    /**
     * The cache of this screen's client, closed when the screen is destroyed.
     */
    private Cache cache;

    public static void start(Context context, MChartItem chartItem) {
        Intent starter = new Intent(context, SpotifyTopChartDetailActivity.class);
        starter.putExtra("chart_item", Parcels.wrap(chartItem));
        context.startActivity(starter);
    }

    @Override
    protected final void loadTracks() {
        // Each call builds its own client, whose cache onDestroy closes. Connect, read and write
        // timeouts are all 30 seconds.
        OkHttpClient client = new OkHttpClient.Builder()
                .cache(cache = new Cache(getCacheDir(), cacheSize))
                .addInterceptor(new HttpLoggingInterceptor()
                        .setLevel(HttpLoggingInterceptor.Level.BODY))
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();

        Request request = new Request.Builder()
                .url(String.format(ApiKeys.url("https://spotifycharts.com/%s/%s/daily/latest/download"),
                        chartItem.getKeyForType(), chartItem.id))
                .build();

        client.newCall(request).enqueue(new okhttp3.Callback(){

            @Override
            public final void onFailure(Call call, IOException e) {
                // As on the SoundCloud screen, a failure hides the wheel and the list stays empty.
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        progressWheel.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public final void onResponse(Call call, Response response) throws IOException {
                // OkHttp runs this on a background thread, which is why parseChartCsv posts the
                // list refresh to the UI thread.
                // An error status carries no chart, so it ends as a failure does.
                if (!response.isSuccessful()) {
                    response.close();
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                parseChartCsv(response.body().string());
            }
        });
    }

    @Override
    protected final void injectDependencies() {
        DaggerAppComponent.builder()
                            .activityModule(new ActivityModule(this))
                            .appComponent(App.getInstance().appComponent)
                            .build()
                            .inject(this);
    }

    /**
     * Expects a header line, then rows whose second and third columns are title and artist and
     * whose last column is the track URL, ending in its id. Quote characters are removed
     * anywhere in a field, not only at its ends.
     */
    public final void parseChartCsv(String doc) {
        InputStream inputStream = null;
        BufferedReader reader = null;
        try {
            inputStream = org.apache.commons.io.IOUtils.toInputStream(doc, "UTF-8");
            reader = new BufferedReader(new InputStreamReader(inputStream));

            // The first line is the column header and is discarded.
            String line = reader.readLine(); // skip header

            String[] columns;
            final List<MediaMetadataCompat> rows = new ArrayList<>();
            do {
                line = reader.readLine();
                if (line != null) {
                    // Splits at the commas outside quotes, so a quoted title or artist keeps its commas.
                    columns = line.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");

                    rows.add(new MediaMetadataCompat.Builder()
                        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, columns[1].replace("\"", ""))
                        .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, columns[2].replace("\"", ""))
                        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, columns[columns.length - 1].substring(columns[columns.length - 1].lastIndexOf('/') + 1))
                        .putString("resource_from", "spotify")
                        .build());

                    // Stops at 50 rows, the same cap as the SoundCloud screen.
                    if (rows.size() == 50) break;
                }
            } while (line != null);

            // The adapter's list is filled and refreshed on the UI thread, where the list reads it.
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    tracks.addAll(rows);
                    headerAdapter.notifyDataSetChanged();
                    progressWheel.setVisibility(View.GONE);
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) { }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            cache.close();
        } catch (IOException e) { }
    }

    @Override
    public final void onItemClick(View view, int position, int itemId) {}

    @Override
    public final void onItemMoved(int fromPosition, int toPosition) {}

    @Override
    public final void onMenuClick(int position) {}
}
