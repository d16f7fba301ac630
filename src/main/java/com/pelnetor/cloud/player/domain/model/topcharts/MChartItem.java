/*
 * Describes one chart entry, either a SoundCloud genre or a Spotify country, and derives the chart
 * key and image URL for it. The two constructors fill host, id, title and imageName from the
 * source object. getKeyForType maps the type string, together with host, to a chart key.
 */
package com.pelnetor.cloud.player.domain.model.topcharts;

import com.pelnetor.cloud.player.common.ApiKeys;
import com.pelnetor.cloud.player.domain.model.soundcloud.MGenre;
import com.pelnetor.cloud.player.domain.model.spotify.MCountry;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.parceler.Parcel;

@Parcel
public class MChartItem {

    @Retention(RetentionPolicy.SOURCE)
    public @interface ChartHost {
    }

    public static final String CHART_FROM_SOUNDCLOUD = "SoundCloud";
    public static final String CHART_FROM_SPOTIFY = "Spotify";

    @Retention(RetentionPolicy.SOURCE)
    public @interface ChartType {
    }

    public static final String TYPE_NONE = "";
    /**
     * The type constants end with a space, and the switch in getKeyForType matches them exactly,
     * so any stored type must keep that space.
     */
    public static final String TYPE_TOP_CHART = "Top 50 ";
    public static final String TYPE_NEW_HOT = "New & Hot ";
    public static final String TYPE_VIRAL = "Viral 50 ";
    public @ChartHost String host;
    public String id;
    public String imageName;
    public String title;
    public @ChartType String type;

    public MChartItem() {
    }

    public MChartItem(MGenre genre, @ChartType String type) {
        this.type = type;
        host = CHART_FROM_SOUNDCLOUD;
        id = genre.key;
        title = genre.name;
        imageName = genre.imageName;
    }

    public MChartItem(MCountry country, @ChartType String type) {
        this.type = type;
        host = CHART_FROM_SPOTIFY;
        id = country.code;
        imageName = country.imageName;
        title = country.name;
    }

    /**
     * type must not be null, because a switch on a null String throws. For example, TYPE_TOP_CHART
     * with host Spotify gives regional, and with SoundCloud in any letter case gives top.
     * TYPE_NONE or any unmatched string gives an empty key.
     */
    public String getKeyForType() {
        String key = "";
        switch (type) {
            case TYPE_TOP_CHART:
                key = host.equalsIgnoreCase(CHART_FROM_SOUNDCLOUD) ? "top":"regional";
                break;
            case TYPE_NEW_HOT:
                key = "trending";
                break;
            case TYPE_VIRAL:
                key = "viral";
                break;
        }
        return key;
    }

    public String getImageUrl() {
        // imageName is appended directly to the string ApiKeys.url returns, with no separator
        // added.
        return ApiKeys.url("https://raw.githubusercontent.com/example-user/resources/master/")+imageName;
    }
}
