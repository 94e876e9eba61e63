package com.obrilix.sagosim.data.event;

/**
 * Carries one boolean silence flag given to the constructor.
 */
public class VoicePlaySilenceEvent {
    public boolean silence;

    public VoicePlaySilenceEvent(boolean silence) {
        this.silence = silence;
    }
}
