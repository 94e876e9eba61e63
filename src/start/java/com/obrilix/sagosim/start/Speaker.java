package com.obrilix.sagosim.start;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The host's part for the phone's speaker: Robolectric's AudioTrack shadow takes byte data only,
 * this one also takes the 16-bit samples an app writes and keeps them, as the speaker plays them.
 * Use with @Config(shadows = Speaker.class).
 */
@Implements(AudioTrack.class)
public class Speaker extends ShadowAudioTrack {

    public static final List<Short> played = Collections.synchronizedList(new ArrayList<Short>());

    @Implementation
    protected int native_write_short(short[] audioData, int offsetInShorts, int sizeInShorts, int format,
            boolean isBlocking) {
        for (int i = offsetInShorts; i < offsetInShorts + sizeInShorts; i++) {
            played.add(audioData[i]);
        }
        return sizeInShorts;
    }
}
