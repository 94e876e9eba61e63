/*
 * Wraps a WeixinShowView in a LinearLayout and listens for touches on it. Each constructor
 * registers the listener and adds a new child. onTouch formats down, move, up and cancel events
 * into the same two-string command pair used elsewhere, mapping points through WeixinCoorCal, and
 * writes the pair to the debug log.
 */
package com.obrilix.sagosim.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.obrilix.sagosim.base.Constant;
import com.obrilix.sagosim.util.WeixinCoorCal;

import java.util.Arrays;

/*
* 微信小号界面
*
**/
public class WeixinTouchView extends LinearLayout implements View.OnTouchListener {
    public WeixinTouchView(Context context) {
        super(context);
        setOnTouchListener(this);

        addView(new WeixinShowView(getContext()));
    }

    public WeixinTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
        addView(new WeixinShowView(getContext()));
    }

    public WeixinTouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnTouchListener(this);
        addView(new WeixinShowView(getContext()));
    }
    /**
     * Reused for every event and overwritten in each handled case; after onTouch it holds the last
     * command.
     */
    String[] onTouchCMD=new String[2];
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int eventaction = event.getActionMasked();
        // Index of the changed pointer; additional-pointer down and up events reach default and
        // leave the array unchanged.
        int contact = event.getActionIndex();
        Log.d("concant触控点 值 ==", "----" + contact);
        Log.d("eventaction状态 ==", "" + eventaction);

        switch (eventaction){
            case MotionEvent.ACTION_UP:
                onTouchCMD[0]=String.format(Constant.ACTION_UP,contact);
                onTouchCMD[1]=Constant.ACTION_COMMIT;
                Log.d("焦点==", "" + Arrays.toString(onTouchCMD));
                break;
            case MotionEvent.ACTION_DOWN:
                // getX and getY return floats, so the command text carries decimals, for example
                // "d 0 540.0 960.0 50", not the integer form.
                onTouchCMD[0]=String.format(Constant.ACTION_DOWN,contact,getX((int) event.getX()),getY((int) event.getY()),50);
                onTouchCMD[1]=Constant.ACTION_COMMIT;
                Log.d("焦点==", "" + Arrays.toString(onTouchCMD));
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchCMD[0]=String.format(Constant.ACTION_MOVE,contact,getX((int) event.getX()),getY((int) event.getY()),50);
                onTouchCMD[1]=Constant.ACTION_COMMIT;
                Log.d("焦点==", "" + Arrays.toString(onTouchCMD));
                break;
            // A cancel is logged as a release, the same as ACTION_UP.
            case MotionEvent.ACTION_CANCEL:
                onTouchCMD[0]=String.format(Constant.ACTION_UP,contact);
                onTouchCMD[1]=Constant.ACTION_COMMIT;
                Log.d("焦点==", "" + Arrays.toString(onTouchCMD));
                break;
            default:
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this listener.
        return true;
    }

    /**
     * Widens the int from getRealx to float, so the result is always a whole number.
     */
    public float getX(int x) {
        Log.d("touch==x", "" + x);
        float realx = WeixinCoorCal.getRealx(x);
        Log.d("touch==X", "" + realx);

        return realx;
    }

    public float getY(int y) {
        Log.d("touch==y", "" + y);
        float realy = WeixinCoorCal.getRealy(y);
        Log.d("touch==Y", "" + realy);

        return realy;
    }

}
