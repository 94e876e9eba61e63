package com.obrilix.sagosim.data.event;

import java.util.HashMap;

/**
 * Holds two maps from String to Boolean. The constructor takes data before isRead, the reverse of
 * field order.
 */
public class MessageCheckChangeEvent {
    public HashMap<String, Boolean> isRead;
    public HashMap<String, Boolean> data;

    public MessageCheckChangeEvent(HashMap<String, Boolean> data, HashMap<String, Boolean> isRead) {
        this.isRead = isRead;
        this.data = data;
    }
}
