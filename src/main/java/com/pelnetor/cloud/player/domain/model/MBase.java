package com.pelnetor.cloud.player.domain.model;

/**
 * Base of every item a library list shows: a title, a subtitle and an id. It declares no fields,
 * since Gson-parsed subclasses keep their own.
 */
public abstract class MBase {

    public abstract String getTitle();

    public abstract String getSubtitle();

    public abstract long getId();
}
