package com.pelnetor.cloud.player.di.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.pelnetor.cloud.player.di.module.ActivityModule;
import com.pelnetor.cloud.player.di.module.ActivityModule2;
import com.pelnetor.cloud.player.di.module.AppContextModule;
import com.pelnetor.cloud.player.di.module.NetworkModule;
import com.pelnetor.cloud.player.ui.activity.intro.ChooseFavoriteGenreActivity;
import com.pelnetor.cloud.player.ui.activity.topcharts.ScdTopChartsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The genre list and the SoundCloud service reach the screens that inject them, as App's
 * component and a screen's component are built.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppComponentTest {

    @Test
    public void screensGetTheGenresAndTheAppWideService() {
        AppComponent2 app = AppComponent.builder()
                .appContextModule(new AppContextModule(RuntimeEnvironment.getApplication()))
                .networkModule(new NetworkModule())
                .build();
        ChooseFavoriteGenreActivity intro =
                Robolectric.buildActivity(ChooseFavoriteGenreActivity.class).get();
        AppComponent.builder().activityModule2(new ActivityModule2())
                .activityModule(new ActivityModule(intro)).appComponent(app).build().inject(intro);
        assertEquals(new ActivityModule2().provideGenres().size(), intro.genres.size());
        assertEquals("soundcloud:genres:all-music", intro.genres.get(0).key);

        ScdTopChartsDetailActivity chart =
                Robolectric.buildActivity(ScdTopChartsDetailActivity.class).get();
        AppComponent.builder().activityModule(new ActivityModule(chart)).appComponent(app)
                .build().inject(chart);
        assertSame(app.soundcloudV2Service(), chart.soundcloudService);
    }
}
