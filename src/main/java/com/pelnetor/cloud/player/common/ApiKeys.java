package com.pelnetor.cloud.player.common;

/**
 * Keys of the web APIs, and the switch that points their URLs at the web-API stand-in.
 * The values are placeholders: put the app's registered keys here.
 */
public final class ApiKeys {

    /**
     * SoundCloud client ids. Requests use the first; a stream is tried with each in turn.
     */
    public static final String[] CLIENT_IDS = {
            "YOUR_CLIENT_ID_1", "YOUR_CLIENT_ID_2", "YOUR_CLIENT_ID_3"};

    public static final String LASTFM_API_KEY = "YOUR_LASTFM_API_KEY";

    /**
     * The system property that, when set (e.g. "http://127.0.0.1:8080"), takes the place of the
     * scheme and host of every web-API URL.
     */
    public static final String WEB_API_PROPERTY = "webapi.url";

    private ApiKeys() {
    }

    /**
     * Returns the given URL, or the same path on the stand-in when WEB_API_PROPERTY is set.
     */
    public static String url(String url) {
        String standIn = System.getProperty(WEB_API_PROPERTY);
        if (standIn == null) {
            return url;
        }
        return standIn + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }
}
