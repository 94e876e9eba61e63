package com.obrilix.sagosim.data.event;

/**
 * Holds a long duration, a long position, a playing flag and a separate int currentPosition.
 * Nothing links currentPosition to position.
 */
public class MusicStatusEvent {
    public long duration;
    public long position;
    public boolean isPlaying;
    public int currentPosition;

    public MusicStatusEvent(long duration, long position, boolean isPlaying, int currentPosition) {
        this.duration = duration;
        this.position = position;
        this.isPlaying = isPlaying;
        this.currentPosition = currentPosition;
    }
}
