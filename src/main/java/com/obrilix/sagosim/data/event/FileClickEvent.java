package com.obrilix.sagosim.data.event;

import java.util.HashMap;

/**
 * Wraps a map from Integer keys to Boolean flags and keeps the caller's own map instance, not a
 * copy.
 */
public class FileClickEvent {
    public HashMap<Integer, Boolean> isSelected;

    public FileClickEvent(HashMap<Integer, Boolean> isSelected) {
        this.isSelected = isSelected;
    }
}
