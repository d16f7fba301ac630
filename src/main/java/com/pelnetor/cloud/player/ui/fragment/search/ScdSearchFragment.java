/*
 * Searches a remote track service for the query and shows the results as a paged list that grows
 * as the user scrolls. search sends one request for 20 tracks at the current offset and cancels
 * any request still running; the callback appends the returned page on success or pauses the
 * footer on failure. offset goes back to 0 for a new query or a refresh, which also clears the
 * list, and onLoadMore advances it by 20. The service is injected in onViewCreated, which must run
 * before search. Taps queue every loaded track for playback, and the row menu opens a menu for one
 * track.
 */
package com.pelnetor.cloud.player.ui.fragment.search;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.appthemeengine.Config;
import com.google.android.gms.ads.NativeExpressAdView;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.musicapps.musicplayer.hd.R;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.pelnetor.cloud.player.audio.PlaybackController;
import com.pelnetor.cloud.player.di.component.DaggerAppComponent;
import com.pelnetor.cloud.player.di.module.ActivityModule;
import com.pelnetor.cloud.player.di.module.GenreModule;
import com.pelnetor.cloud.player.domain.model.soundcloud.MTrack;
import com.pelnetor.cloud.player.domain.model.soundcloud.v2.MSearchTrackResponse;
import com.pelnetor.cloud.player.domain.service.SoundcloudV2Service;
import com.pelnetor.cloud.player.ui.activity.base.BaseActivity;
import com.pelnetor.cloud.player.ui.adapter.library.LibraryAdapter;
import com.pelnetor.cloud.player.ui.adapter.search.SearchTracksAdapter;
import com.pelnetor.cloud.player.ui.fragment.BaseMediaFragment;
import com.pelnetor.cloud.player.ui.menu.MediaItemMenu;
import com.pelnetor.cloud.player.util.ActivityHelper;
import com.pelnetor.cloud.player.util.MediaMetadataConverter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScdSearchFragment extends BaseMediaFragment implements SwipeRefreshLayout.OnRefreshListener,
        RecyclerArrayAdapter.OnLoadMoreListener, RecyclerArrayAdapter.OnItemClickListener,
        LibraryAdapter.ItemActionListener, SearchFragment {
    /**
     * Holds every loaded page in order; its data becomes the play queue in onItemClick.
     */
    SearchTracksAdapter tracksAdapter;
    @BindView(R.id.recycler_view)
    EasyRecyclerView recyclerView;
    /**
     * Index of the first result the next request asks for: 0, 20, 40 and so on.
     */
    private int offset = 0;
    /**
     * Last query. Only a change that differs ignoring case resets offset to 0.
     */
    private String query = "";
    // The page call still running, cancelled when another one starts.
    private Call<MSearchTrackResponse> searchCall;
    /**
     * Set by the Dagger injection in onViewCreated; null before that.
     */
    @Inject
    SoundcloudV2Service soundcloudService;

    @Override
    protected final int getLayoutResId() {
        return R.layout.fragment_search;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Injection runs first so soundcloudService is set before any search. A search called
        // before the view is created would find both it and tracksAdapter unset.
        DaggerAppComponent.builder().appComponent(getAppComponent())
                .activityModule(new ActivityModule(getActivity())).genreModule(new GenreModule())
                .build().inject(this);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);

        tracksAdapter = new SearchTracksAdapter(getActivity());
        tracksAdapter.menuClickListener = this;

        recyclerView.setAdapterWithProgress(tracksAdapter);
        com.jude.easyrecyclerview.decoration.DividerDecoration itemDecoration = new com.jude.easyrecyclerview.decoration.DividerDecoration(
                1, ActivityHelper.dpToPx(84));
        itemDecoration.a = false;
        recyclerView.a(itemDecoration);

        // View presets
        View loadingView = LayoutInflater.from(getActivity())
                .inflate(R.layout.view_loading, recyclerView, false);
        // These views are inflated against recyclerView for their layout parameters but are not
        // attached.
        View moreView = LayoutInflater.from(getActivity())
                .inflate(R.layout.view_loadmore, recyclerView, false);
        View emptyView = LayoutInflater.from(getActivity())
                .inflate(R.layout.view_empty_search, recyclerView, false);

        // Native ad inject
        NativeExpressAdView adView = ButterKnife.findById(emptyView, R.id.native_ad);
        // The ad request in the empty view marks emulators as test devices.
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                .addTestDevice(com.google.android.gms.ads.AdRequest.DEVICE_ID_EMULATOR).build();
        adView.loadAd(adRequest);

        // Empty view usual stuff
        ImageView emptyImage = ButterKnife.findById(emptyView, R.id.iv_image);
        Drawable drawable = android.support.v4.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.ic_search_black_24dp, null);
        android.support.v4.graphics.drawable.DrawableCompat.setTint(drawable, android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.grey));
        emptyImage.setImageDrawable(drawable);

        // Progress wheel theming
        ProgressWheel progress = ButterKnife.findById(loadingView, R.id.progress_loading);
        // Both spinners take the theme's accent color.
        progress.setBarColor(Config.accentColor(getActivity()));
        progress = ButterKnife.findById(moreView, R.id.progress_load_more);
        progress.setBarColor(Config.accentColor(getActivity()));

        recyclerView.setProgressView(loadingView);
        // Swipe-to-refresh calls onRefresh, which restarts at offset 0.
        recyclerView.setRefreshListener(this);
        recyclerView.setEmptyView(emptyView);

        // Reaching the footer calls onLoadMore, which fetches the next page.
        tracksAdapter.setMore(moreView, this);
        tracksAdapter.setOnItemClickListener(this);

        recyclerView.a();
    }

    @Override
    public final void search(String query) {
        final String newQuery = query;
        // A query equal to the stored one ignoring case keeps the current offset and the loaded
        // list.
        if (!query.equalsIgnoreCase(this.query)) {
            this.query = query;
            offset = 0;
        }

        // The first page of a search clears the list and logs a play_music analytics event tagged
        // with its content type; later pages append.
        if (offset == 0) {
            tracksAdapter.clear();
            recyclerView.b();

            // log playEvent
            Bundle params = new Bundle();
            params.putString("content_type", "soundcloud");
            analytics.logEvent("play_music", params);
        }

        // 20 results are requested per call; offset is the first item's index, advanced by 20 in onLoadMore.
        Call<MSearchTrackResponse> result =
                soundcloudService.search(newQuery, "genre", offset, 20);
        // An earlier call still running would add its tracks to this search's list.
        if (searchCall != null) {
            searchCall.cancel();
        }
        searchCall = result;

        // On Android, Retrofit delivers enqueued callbacks on the main thread, so the adapter can
        // be changed from them.
        result.enqueue(new Callback<MSearchTrackResponse>() {
            @Override
            public final void onFailure(Call<MSearchTrackResponse> arg0, Throwable arg1) {
                // Pausing hides the progress and the load-more footer; a refresh searches again. A
                // call cancelled by a newer one leaves the list to it.
                if (!arg0.isCanceled()) {
                    tracksAdapter.pauseMore();
                }
            }

            @Override
            public final void onResponse(Call<MSearchTrackResponse> arg1, Response<MSearchTrackResponse> response) {
                // A successful page is appended after those already shown; for example, offsets 0,
                // 20 and 40 fill positions 0 to 59 in order. An HTTP error status pauses the
                // footer, as a failure does.
                if (response.isSuccessful()) {
                    MSearchTrackResponse result = response.body();
                    tracksAdapter.addAll(result.collection);
                } else {
                    tracksAdapter.pauseMore();
                }
            }
        });
    }

    @Override
    public final void onLoadMore() {
        // offset advances by the page size before the request, so the first load-more asks for
        // results 20 to 39.
        offset += 20;
        search(query);
    }

    @Override
    public final void onRefresh() {
        // Resetting offset makes search clear the list and load the first page again.
        offset = 0;
        search(query);
    }

    @Override
    public final void onItemClick(int position) {
        MTrack item = (MTrack) tracksAdapter.getItem(position);
        // The play queue is every MTrack returned by tracksAdapter.getAllData(), in order, started at the
        // tapped track's id.
        Iterator<MTrack> iterator = tracksAdapter.getAllData().iterator();
        // Each track is converted to MediaMetadataCompat by MediaMetadataConverter.
        List<MediaMetadataCompat> metadataList = new ArrayList<>();
        while (iterator.hasNext()) {
            metadataList.add(MediaMetadataConverter.fromTrack(iterator.next()));
        }
        // The queue is titled with the search_results_of string filled with the stored query.
        PlaybackController.playMediaList(getActivity(), String.valueOf(item.id),
                metadataList, "",
                        getString(R.string.search_results_of, query));
    }

    /**
     * Empty: required by the listener interfaces and unused here.
     */
    @Override
    public final void onItemClick(View view, int position, int adapterPosition) {

    }

    /**
     * Empty: swipes on rows are ignored.
     */
    @Override
    public final void onItemSwipe(int arg0, int arg1) {

    }

    @Override
    public final void onMenuClick(int position) {
        // The host must be a BaseActivity, which supplies the bottom sheet; the menu gets the
        // single track converted to metadata.
        BaseActivity baseActivity = (BaseActivity) getActivity();
        MTrack item = (MTrack) tracksAdapter.getItem(position);
        MediaItemMenu.show(getActivity(), baseActivity.getBottomSheetLayout(),
                MediaMetadataConverter.fromTrack(item));
    }
}
