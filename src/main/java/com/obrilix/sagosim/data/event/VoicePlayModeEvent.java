package com.obrilix.sagosim.data.event;

/**
 * Carries one boolean named mode, set by the constructor.
 */
public class VoicePlayModeEvent {
    public boolean mode;

    public VoicePlayModeEvent(boolean mode) {
        this.mode = mode;
    }
}
