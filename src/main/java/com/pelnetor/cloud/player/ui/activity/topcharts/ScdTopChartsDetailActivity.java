/*
 * Loads a genre chart through soundcloudService into the shared list: start passes the MChartItem
 * under the "chart_item" key the base class reads, injectDependencies fills soundcloudService, and
 * loadTracks fetches the chart and appends its tracks. Item taps play from the list and the menu
 * button opens a track menu.
 */
package com.pelnetor.cloud.player.ui.activity.topcharts;

import android.content.Context;
import android.content.Intent;
import android.support.v4.media.MediaMetadataCompat;
import android.view.View;

import com.pelnetor.cloud.player.audio.PlaybackController;
import com.pelnetor.cloud.player.common.App;
import com.pelnetor.cloud.player.di.component.DaggerAppComponent;
import com.pelnetor.cloud.player.di.module.ActivityModule;
import com.pelnetor.cloud.player.domain.model.soundcloud.v2.MGenreChartResponse;
import com.pelnetor.cloud.player.domain.model.soundcloud.v2.MTrackWithScore;
import com.pelnetor.cloud.player.domain.model.topcharts.MChartItem;
import com.pelnetor.cloud.player.domain.service.SoundcloudV2Service;
import com.pelnetor.cloud.player.ui.menu.MediaItemMenu;
import com.pelnetor.cloud.player.util.MediaMetadataConverter;

import javax.inject.Inject;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScdTopChartsDetailActivity extends BaseTopChartDetailActivity {
    @Inject
    SoundcloudV2Service soundcloudService;

    public static void start(Context context, MChartItem chartItem) {
        Intent starter = new Intent(context, ScdTopChartsDetailActivity.class);
        starter.putExtra("chart_item", Parcels.wrap(chartItem));
        context.startActivity(starter);
    }

    @Override
    protected final void loadTracks() {
        // The call is queued, and Retrofit on Android delivers the callback on the main thread,
        // which is why tracks and the adapter are touched directly.
        soundcloudService.getChartOfGenre(chartItem.id, chartItem.getKeyForType(), 100, 0)
                .enqueue(new Callback<MGenreChartResponse>() {
            @Override
            public final void onResponse(
                    Call<MGenreChartResponse> call, Response<MGenreChartResponse> response) {
                if (response.isSuccessful()) {
                    // At most 50 tracks are kept: the loop stops once the list reaches that size,
                    // so a response of 80 adds the first 50 in their order.
                    for (MTrackWithScore track : response.body().collection) {
                        tracks.add(MediaMetadataConverter.fromTrack(track.track));
                        if (tracks.size() == 50) break;
                    }

                    // headerAdapter, not adapter, is notified because it is the one set on the
                    // list.
                    headerAdapter.notifyDataSetChanged();
                    progressWheel.setVisibility(View.GONE);
                } else {
                    // An error status ends as a failure does: the wheel is hidden and the list
                    // stays empty.
                    progressWheel.setVisibility(View.GONE);
                }
            }

            @Override
            public final void onFailure(Call<MGenreChartResponse> call, Throwable t) {
                progressWheel.setVisibility(View.GONE);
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

    @Override
    public final void onItemClick(View view, int position, int itemId) {
        // The media id is turned into a string by concatenation and passed with the full list and
        // the chart's type and title.
        PlaybackController.playMediaList(this, "" + tracks.get(position).getDescription().getMediaId(), tracks,
                chartItem.type, chartItem.title);
    }

    @Override
    public final void onItemMoved(int fromPosition, int toPosition) {}

    @Override
    public final void onMenuClick(int position) {
        // Opens the item menu for the track at position in the shared list.
        MediaMetadataCompat track = tracks.get(position);
        MediaItemMenu.show(this, getBottomSheetLayout(), track);
    }
}
