package com.obrilix.sagosim.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * One tab of a BottomBar.
 */
public class BottomBarTab extends FrameLayout {

    public BottomBarTab(Context context) {
        super(context);
    }
}
