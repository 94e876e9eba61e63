package com.obrilix.sagosim.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Bar that holds BottomBarTabs side by side.
 */
public class BottomBar extends LinearLayout {

    public BottomBar(Context context) {
        super(context);
    }
}
