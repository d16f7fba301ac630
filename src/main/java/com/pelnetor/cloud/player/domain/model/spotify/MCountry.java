package com.pelnetor.cloud.player.domain.model.spotify;

/**
 * A country that has Spotify charts. code is the chart's country code.
 */
public class MCountry {

    public String code;
    public String name;
    public String imageName;

    public MCountry(String code, String name, String imageName) {
        this.code = code;
        this.name = name;
        this.imageName = imageName;
    }
}
