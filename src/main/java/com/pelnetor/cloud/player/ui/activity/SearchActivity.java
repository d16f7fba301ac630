/*
 * Hosts the search screen: a pager of search fragments driven by one text field, with the tab
 * strip hidden. Typing runs a live search only when the current page holds a
 * LibrarySearchFragment. Pressing the keyboard's search action sends non-empty text to whatever
 * fragment the current page holds. The toolbar's navigation button closes the screen, and the
 * field's text color follows the theme's primary color. Playback updates can bring a hidden player
 * panel into view.
 */
package com.pelnetor.cloud.player.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.appthemeengine.d_2;
import com.afollestad.appthemeengine.Config;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.settings.AppSettings;
import com.pelnetor.cloud.player.ui.activity.base.BaseActivity;
import com.pelnetor.cloud.player.ui.adapter.search.SearchPagerAdapter;
import com.pelnetor.cloud.player.ui.fragment.BaseMediaFragment;
import com.pelnetor.cloud.player.ui.fragment.search.LibrarySearchFragment;
import com.pelnetor.cloud.player.ui.fragment.search.SearchFragment;
import com.pelnetor.cloud.player.ui.slidinguppanel.SlidingUpPanelLayout;
import com.pelnetor.cloud.player.util.ActivityHelper;

public class SearchActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.viewpager)
    ViewPager mViewPagers;
    @BindView(R.id.tabs)
    TabLayout tabLayout;
    @BindView(R.id.tf_search)
    EditText tfSearch;

    /**
     * Built in onCreate. Both text listeners use its getCachedFragment to find the fragment for
     * the current page.
     */
    SearchPagerAdapter searchPagerAdapter;

    @Override
    public final Integer getLayoutResId() {
        return R.layout.activity_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseViews();
        searchPagerAdapter = new SearchPagerAdapter(this, getSupportFragmentManager());
        mViewPagers.setAdapter(searchPagerAdapter);
        // Keeps every search page alive off screen; a count of 3 gives a limit of 2.
        mViewPagers.setOffscreenPageLimit(searchPagerAdapter.getCount() - 1);
        mViewPagers.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The strip stays hidden but is still linked to the pager and styled, so its tabs exist if
        // it is ever shown.
        tabLayout.setVisibility(View.GONE);
        tabLayout.setupWithViewPager(mViewPagers);
        tabLayout.setSelectedTabIndicatorColor(Config.accentColor(this));
        if (!AppSettings.getInstance().simpleTabs) {
            for (int i = 0; i < searchPagerAdapter.getCount(); i++) {
                tabLayout.getTabAt(i).setCustomView(searchPagerAdapter.createTabView(i));
            }
        }
        com.afollestad.appthemeengine.ATE.apply(this);
        tfSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This is null when the page's fragment is not cached yet. instanceof is then
                // false, and nothing is searched.
                BaseMediaFragment baseMediaFragment = searchPagerAdapter.getCachedFragment(mViewPagers.getCurrentItem());
                // Only a LibrarySearchFragment searches while typing. Other pages wait for the
                // keyboard's search action.
                if (baseMediaFragment instanceof LibrarySearchFragment) {
                    ((SearchFragment) baseMediaFragment).search(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tfSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action runs a query, and only when the text is non-empty.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    CharSequence str = v.getText().toString();
                    if (!TextUtils.isEmpty(str)) {
                        // The page's fragment is cast to SearchFragment. A null result, before the
                        // page is cached, is skipped.
                        SearchFragment fragment = (SearchFragment) searchPagerAdapter.getCachedFragment(mViewPagers.getCurrentItem());
                        if (fragment != null) {
                            fragment.search(str.toString());
                        }
                    }

                }
                // The keyboard is hidden and true is returned for every editor action, so each
                // action is consumed whether or not it searched.
                ActivityHelper.hideKeyboard(SearchActivity.this);
                return true;
            }
        });

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchActivity.this.finish();
            }
        });

        // d_2.a is given the primary color. When it returns true the text is black, otherwise
        // white; the hint is grey in both cases.
        if (d_2.a(Config.primaryColor(this))) {
            tfSearch.setTextColor(Color.BLACK);
            tfSearch.setHintTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.grey));
        } else {
            tfSearch.setTextColor(Color.WHITE);
            tfSearch.setHintTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.grey));
        }
    }

    @Override
    protected final void onPlaybackStateUpdated() {
        // The base handling runs first; this override only adds the panel step below.
        super.onPlaybackStateUpdated();
        PlaybackStateCompat playbackState = MediaControllerCompat.getMediaController(this).getPlaybackState();
        // A hidden player panel is collapsed into view only when playing, paused or buffering.
        // Other states leave it as it is.
        if (getSlidingUpPanel().getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN && (playbackState.getState() == PlaybackStateCompat.STATE_PLAYING || playbackState.getState() == PlaybackStateCompat.STATE_PAUSED || playbackState.getState() == PlaybackStateCompat.STATE_BUFFERING)) {
            getSlidingUpPanel().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
        // Logs the full state whether or not the panel was changed.
        timber.log.Timber.d(playbackState.toString());
    }
}
