/*
 * Robolectric tests of the Listen now screen and the genre intro it depends on, run under
 * WebApiRule with MusicService bound by ScreenHost. The first test launches the screen twice. The
 * first launch shows the navigation prompt, and pressing its focal target starts opening the
 * drawer; the second launch has no prompt. The second test shows that the drawer's Listen now item
 * first sends the user to ChooseFavoriteGenreActivity. The genres saved there then fill the For
 * you section and make the same item go straight to Listen now.
 */
package com.pelnetor.cloud.player.ui.activity;

import static com.pelnetor.cloud.player.ui.activity.ScreenHost.idle;
import static com.pelnetor.cloud.player.ui.activity.ScreenHost.launch;
import static com.pelnetor.cloud.player.ui.activity.ScreenHost.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.service.SessionHost;
import com.pelnetor.cloud.player.ui.activity.intro.ChooseFavoriteGenreActivity;
import com.pelnetor.cloud.player.ui.activity.topcharts.TopChartsActivity;
import com.pelnetor.cloud.player.ui.customview.TapTargetPrompt;
import com.pelnetor.cloud.player.util.PrefUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import webapi.WebApiRule;

/**
 * Listen now with its sections and first-run prompt, and the intro that saves the favourite
 * genres the "For you" section shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SessionHost.Session.class, SessionHost.Controller.class, SessionHost.Controls.class})
public class ListenNowActivityTest {
    @Rule public WebApiRule web = new WebApiRule();

    @Before
    public void setUp() throws Exception {
        ScreenHost.setUp();
    }

    @Test
    public void showsItsSectionsAndTheNavigationPromptOnce() throws Exception {
        // No genres are saved yet, so For you is empty while Featured has its four items.
        ListenNowActivity first = launch(ListenNowActivity.class, null);
        RecyclerView featured = first.findViewById(R.id.featured_recyclerview);
        assertEquals(4, featured.getAdapter().getItemCount());
        assertEquals(0, ((RecyclerView) first.findViewById(R.id.for_you_recyclerview)).getAdapter().getItemCount());
        assertNotNull(first.navigationPrompt);

        // Robolectric draws no frames, so the drawer is seen starting to open.
        final List<Integer> drawerStates = new ArrayList<>();
        first.screenContainer.getDrawerLayout().addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                drawerStates.add(newState);
            }
        });
        // Calls the listener as a press on the prompt's focal target would; the drawer then
        // reports STATE_SETTLING, as it begins to open.
        new NavigationPromptListener(first).onPromptStateChanged(first.navigationPrompt,
                TapTargetPrompt.STATE_FOCAL_PRESSED);
        assertTrue(drawerStates.contains(DrawerLayout.STATE_SETTLING));

        // A second launch gets no prompt, so the prompt is shown only on the first launch.
        assertNull(launch(ListenNowActivity.class, null).navigationPrompt);
    }

    @Test
    public void theDrawersListenNowOpensTheIntroUntilItSavesTheGenresThatForYouShows() throws Exception {
        // With no favourite genres saved, the drawer's Listen now item starts the intro instead of
        // the screen.
        Intent first = pick(launch(TopChartsActivity.class, null), R.id.nav_listen_now);
        assertEquals(ChooseFavoriteGenreActivity.class.getName(), first.getComponent().getClassName());
        ChooseFavoriteGenreActivity intro = launch(ChooseFavoriteGenreActivity.class, first);
        RecyclerView genres = intro.findViewById(R.id.recycler_view);
        // Position 2 is tapped twice, which leaves it as it was, so the genres at 1 and 3 remain,
        // the two items For you later shows; idle after each tap runs the post that re-enables
        // debounced clicks, without which the next tap would be ignored.
        for (int position : new int[]{1, 2, 2, 3}) {
            genres.findViewHolderForAdapterPosition(position).itemView.performClick();
            idle();
        }
        // The floating button saves the picks under favorite_genres and starts Listen now.
        intro.findViewById(R.id.fab).performClick();
        assertTrue(PrefUtils.getString("favorite_genres", "").contains("alternativerock"));

        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(ListenNowActivity.class.getName(), next.getComponent().getClassName());
        ListenNowActivity listenNow = launch(ListenNowActivity.class, next);
        RecyclerView forYou = listenNow.findViewById(R.id.for_you_recyclerview);
        // The saved genres give two For you items, the first being the Alternative Rock chart.
        assertEquals(2, forYou.getAdapter().getItemCount());
        assertEquals("Top 50 \nAlternative Rock",
                ((TextView) forYou.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title)).getText());

        // With genres saved, the same drawer item now goes straight to Listen now.
        Intent second = pick(launch(TopChartsActivity.class, null), R.id.nav_listen_now);
        assertEquals(ListenNowActivity.class.getName(), second.getComponent().getClassName());
    }
}
