package com.pelnetor.cloud.player.domain.model.lastfm;

/**
 * Model of an artist's biography in last.fm artist data. No part of it is read yet.
 */
public class MArtistBio {
}
