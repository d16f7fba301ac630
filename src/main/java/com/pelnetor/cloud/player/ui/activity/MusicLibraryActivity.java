/*
 * Shows the music library as a set of swipeable tabs under a themed toolbar whose menu icon opens
 * the navigation drawer. onCreate builds the pager from LibraryTabsAdapter and links the tab strip
 * to it. It picks the first tab either from the start-page setting or from the tab stored under
 * the adapter's selectedTabKey. Each page change goes through onPageSelected, which keeps the
 * strip in step, stores the position for the next launch and hides the keyboard. On every resume
 * the screen also marks its own entry in the drawer as checked.
 */
package com.pelnetor.cloud.player.ui.activity;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.appthemeengine.Config;
import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.settings.AppSettings;
import com.pelnetor.cloud.player.ui.ScreenContainerImpl;
import com.pelnetor.cloud.player.ui.activity.base.BaseActivity;
import com.pelnetor.cloud.player.ui.adapter.LibraryTabsAdapter;
import com.pelnetor.cloud.player.util.ActivityHelper;
import com.pelnetor.cloud.player.util.PrefUtils;

public class MusicLibraryActivity extends BaseActivity implements ViewPager.OnPageChangeListener, ScreenContainerImpl.ContainerCallback {

    @BindView(R.id.library_pager)
    ViewPager mainViewPager;
    @BindView(R.id.tabs)
    TabLayout tabLayout;
    @BindView(R.id.toolbar)
    Toolbar toolBar;
    @BindView(R.id.appbar)
    AppBarLayout appbar;

    /**
     * Created once in onCreate. It supplies the pages, their count and, unless simple tabs are
     * set, the custom tab views.
     */
    private LibraryTabsAdapter pagerAdapter;

    @Override
    public final Integer getLayoutResId() {
        return R.layout.activity_music_library;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        ButterKnife.bind(this);
        setSupportActionBar(toolBar);
        // Records this screen as the last one opened. SplashActivity's startPage sends 2 to its
        // default branch, which opens MusicLibraryActivity.
        PrefUtils.putInt("last_page", 2);

        // Navigation
        toolBar.setNavigationIcon(R.drawable.ic_menu_black_24dp);
        com.afollestad.appthemeengine.util.ToolbarContentTintHelper.setToolbarColor(this, toolBar, null, Config.primaryColor(this));
        pagerAdapter = new LibraryTabsAdapter(this, getSupportFragmentManager());
        mainViewPager.setAdapter(pagerAdapter);
        // Keeps every page alive off screen. With 5 pages the limit is 4, so switching tabs never
        // rebuilds a page's fragment.
        mainViewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        mainViewPager.addOnPageChangeListener(this);

        AppSettings appSettings = AppSettings.getInstance();
        // An unset or empty setting behaves exactly like "Last opened".
        String startPage = TextUtils.isEmpty(appSettings.startPage) ? "Last opened" : appSettings.startPage;
        int pagePosition;
        switch (startPage) {
            case "Last opened":
            // Any label not matched below also lands here and reuses the stored tab, which is 1
            // when none was ever saved.
            default:
                pagePosition = PrefUtils.getInt(LibraryTabsAdapter.selectedTabKey, 1);
                break;
            case "Album":
                pagePosition = 1;
                break;
            case "Playlist":
                pagePosition = 4;
                break;
            case "Search SoundCloud":
                pagePosition = 0;
                break;
            case "Song":
                pagePosition = 0;
                break;
            case "Artist":
                pagePosition = 2;
                break;
        }
        // Set before setupWithViewPager so the tab strip starts on the chosen page rather than on
        // page 0.
        mainViewPager.setCurrentItem(pagePosition);
        tabLayout.setupWithViewPager(mainViewPager);
        tabLayout.setSelectedTabIndicatorColor(Config.accentColor(this));
        if (!AppSettings.getInstance().simpleTabs) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                // getTabAt(i) has a tab for each index because setupWithViewPager has just made
                // one tab per adapter page.
                tabLayout.getTabAt(i).setCustomView(pagerAdapter.createTabView(i));
            }
        }
        // themeify
        com.afollestad.appthemeengine.ATE.apply(this);
        screenContainer.setCallback(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so coming back from another screen highlights the library entry in
        // the drawer again.
        screenContainer.setCheckedNavItem(R.id.nav_my_library);
    }

    /**
     * The toolbar's menu icon opens the drawer; the tabs' own menus never see it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            screenContainer.getDrawerLayout().openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        onPageSwitched();
        // The guard skips selecting a tab when the strip holds fewer tabs than the pager has
        // pages.
        if (position < tabLayout.getTabCount()) {
            tabLayout.getTabAt(position).select();
        }
        // This saved position is what the "Last opened" start page restores in onCreate.
        PrefUtils.putInt(LibraryTabsAdapter.selectedTabKey, position);
        ActivityHelper.hideKeyboard(this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
