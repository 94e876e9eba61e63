package com.obrilix.sagosim.widget;

import android.content.Context;
import android.view.View;

/**
 * The screen area inside WeixinTouchView.
 */
public class WeixinShowView extends View {

    public WeixinShowView(Context context) {
        super(context);
    }
}
