package com.xa.heard.utils.player.model;

/** A group of songs, as a play list callback hands them on. */
public class Album {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
