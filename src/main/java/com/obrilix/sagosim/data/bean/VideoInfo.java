package com.obrilix.sagosim.data.bean;

import java.io.Serializable;

/**
 * Name and stream url of a video, handed to the player as an intent extra.
 */
public class VideoInfo implements Serializable {

    private String name;
    private String url;

    public VideoInfo(String name, String url) {
        this.name = name;
        this.url = url;
    }
}
