/*
 * Shows the playback queue as a row of album covers you can swipe through, one ArtworkFragment
 * page per queued track, and keeps that row in step with the queue in both directions. When the
 * media controller connects, the pager is rebuilt from QueueManager's queue and moved to its
 * current index. After that, the queue listener rebuilds or moves the pager. A page selection
 * sends the player a custom action to play the track at that index after 300 ms, unless the queue
 * is already on that index. Each selection also clears the ad container and may start a 25-second
 * timer that clears it again.
 */
package com.pelnetor.cloud.player.ui.fragment.player;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.audio.QueueManager;
import com.pelnetor.cloud.player.ui.adapter.CachedFragmentPagerAdapter;
import com.pelnetor.cloud.player.ui.fragment.BaseMediaFragment;
import com.pelnetor.cloud.player.ui.transformer.CoverPageTransformer;
import com.pelnetor.cloud.player.util.MetadataUtils;
import com.pelnetor.cloud.player.util.PrefUtils;
import app.log.AppLog;

import java.util.ArrayList;
import java.util.List;

public class AlbumCoversCarouselFragment extends BaseMediaFragment implements ViewPager.OnPageChangeListener {

    @BindView(R.id.viewpager_covers) public ViewPager mViewPager;
    public CoverPagerAdapter adapter;
    
    @BindView(R.id.ad_container) FrameLayout adContainer;
    /**
     * Last page index this fragment selected or was told about, -1 until the first one;
     * onIndexChanged compares against it so a repeated index does not move the pager again.
     */
    private int currentIndex = -1;
    private AdTimer adTimer;
    /** Posts the play requests of swiped pages; onDestroyView drops the ones still pending. */
    private final Handler handler = new Handler();
    
    @Override protected final int getLayoutResId() {
        return R.layout.fragment_album_covers_carousel;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The pager gets an empty adapter until the controller connects; connectMediaController
        // replaces it with one built from the real queue.
        adapter = createAdapter(new ArrayList<MediaMetadataCompat>());
        mViewPager.setPageTransformer(false, new CoverPageTransformer(getActivity()));
        mViewPager.setAdapter(adapter);
        
        // One timer per view: onPageSelected restarts it and onDestroyView cancels it.
        adTimer = new AdTimer();
    }

    @Override public void onDestroy() {
        // Pairs with the addListener call in connectMediaController.
        QueueManager.getInstance().removeListener(queueListener);
        super.onDestroy();
    }
    
    private CoverPagerAdapter createAdapter(List<MediaMetadataCompat> metadataList) {
        return new CoverPagerAdapter(getActivity(), getChildFragmentManager(), metadataList);
    }
    
    
    ////////////////////////// LISTENER ///////////////////////
    
    @Override public final void connectMediaController() {
        super.connectMediaController();
        QueueManager.getInstance().addListener(queueListener);
        
        // The page listener is detached while the adapter is swapped and the current item set, so
        // these page changes do not go through onPageSelected as selections.
        mViewPager.removeOnPageChangeListener(this);
        adapter = createAdapter(QueueManager.getInstance().queue);
        mViewPager.setAdapter(adapter);
        // With an index of -1 the pager is not moved.
        if(QueueManager.getInstance().currentIndex != -1) {
            mViewPager.setCurrentItem(QueueManager.getInstance().currentIndex);
        }
        mViewPager.addOnPageChangeListener(this);
    }
    
    /**
     * These callbacks leave the page listener attached, so their setCurrentItem calls reach
     * onPageSelected; there, an index equal to QueueManager's currentIndex sends no play request.
     */
    private QueueManager.QueueListener queueListener = new QueueManager.QueueListener() {
        @Override public void onQueueChanged(String queueTitle, List<MediaMetadataCompat> newQueue) {
            AppLog.d("onQueueUpdated");
            // A new queue gets a whole new adapter rather than an update of the old one's list.
            adapter = createAdapter(newQueue);
            mViewPager.setAdapter(adapter);
        }

        @Override public void onQueueEnded() {

        }

        @Override public void onTrackChanged(MediaMetadataCompat metadata) {
            if(adapter != null && adapter.metadataList != null) {
                // The media id is looked up in the adapter's own list, so the index matches the
                // pages actually shown.
                int index = MetadataUtils.indexOfMediaId(adapter.metadataList, metadata.getDescription().getMediaId());
                mViewPager.setCurrentItem(index);
            }
        }

        @Override public void onIndexChanged(int index) {
            // Example: after a swipe to page 3, onPageSelected has stored 3, so onIndexChanged(3)
            // does nothing, while onIndexChanged(5) stores 5 and moves the pager there.
            if(currentIndex != index) {
                currentIndex = index;
                mViewPager.setCurrentItem(currentIndex);
            }
        }
    };

    /////////////////////// LISTENER ////////////////////////////
    
    /*PAGE SCROLL LISTENER*/
    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override public void onPageSelected(final int position) {
        adContainer.removeAllViews();
        if(adTimer != null) adTimer.cancel();
        long lastTimeShowAdOnAlbumCover = PrefUtils.getLong("last-time-show-ad-on-album-cover");
        // Whole minutes since the stored time, by integer division: a time stored 150,000 ms ago
        // gives 150000 / 1000 / 60 = 2.
        long minuteAgoLastTimeShowAd = (System.currentTimeMillis() - lastTimeShowAdOnAlbumCover) / 1000 / 60;

        // Both the on/off flag and the minimum gap in minutes come from Firebase Remote Config;
        // the timestamp is written only when the timer starts, so the gap is measured from the
        // last start.
        if(FirebaseRemoteConfig.getInstance().getBoolean("show_native_ad_at_album_cover", "configns:firebase")
                && minuteAgoLastTimeShowAd >= FirebaseRemoteConfig.getInstance().a("time_minute_to_show_ad_on_album_cover", "configns:firebase")) {
            adTimer.start();
            PrefUtils.putLong("last-time-show-ad-on-album-cover", System.currentTimeMillis());
        }
        currentIndex = position;
        // A selection that already matches the queue's current index, such as one made by the
        // queue listener following the player, sends no request.
        if(currentIndex != QueueManager.getInstance().currentIndex) {
            // The runnable captures position at selection time rather than reading currentIndex
            // when it runs, and sends it under selected_index.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    bundle.putInt("selected_index", position);
                    MediaControllerCompat.getMediaController(getActivity()).getTransportControls().sendCustomAction("play_track_at_index_action", bundle);
                }
            }, 300);
        }
    }

    @Override public void onPageScrollStateChanged(int state) {

    }
    
    /**
     * The list is stored by reference, not copied, so the page count and each page's artwork
     * follow that list as it is when they are read.
     */
    public final class CoverPagerAdapter extends CachedFragmentPagerAdapter {

        List<MediaMetadataCompat> metadataList;

        public CoverPagerAdapter(Context context, FragmentManager fm, List<MediaMetadataCompat> metadataList) {
            super(context, fm);
            this.metadataList = metadataList;
        }

        @Override public final int getCount() {
            return metadataList.size();
        }

        @Override public final BaseMediaFragment createFragment(int position) {
            String url = metadataList.get(position).getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI);
            Bundle bundle = new Bundle();
            // The card style is read from preferences each time a page is built, so a changed
            // setting reaches only pages created afterwards.
            bundle.putBoolean("is_cardview_mode", PrefUtils.getBoolean("square_card_view", false));
            bundle.putString("image_url_key", url);
            ArtworkFragment fragment = ArtworkFragment.newInstance();
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    @Override public void onDestroyView() {
        // The countdown is cancelled before the view goes, since its onFinish works on
        // adContainer.
        if(adTimer != null) adTimer.cancel();
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    // Clears the ad container once the countdown ends
    public final class AdTimer extends CountDownTimer {

        public AdTimer() {
            // Runs 25,000 ms with a tick each 1,000 ms; the ticks do nothing, so only the finish
            // has an effect.
            super(25_000, 1_000);
        }

        @Override public final void onTick(long millisUntilFinished) {

        }

        @Override public final void onFinish() {
            // unbind sets adContainer to null, hence the check in case the timer finishes after
            // the bindings are released.
            if(adContainer != null) adContainer.removeAllViews();
        }
    }
}
