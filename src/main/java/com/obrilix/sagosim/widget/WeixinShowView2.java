/*
 * Shows a bitmap stretched to full screen size and turns touches on it into command strings for
 * WeixinSendQueue. setImageBitmap sets the source and target rectangles, hands WeixinCoorCal the
 * screen-to-bitmap ratios, and redraws. onTouch then maps each touch point through WeixinCoorCal
 * and enqueues a two-string command followed by ACTION_COMMIT. Until a bitmap is set nothing is
 * drawn, but touches are still sent.
 */
package com.obrilix.sagosim.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.utils.LogUtils;
import com.obrilix.sagosim.base.Constant;
import com.obrilix.sagosim.queue.WeixinSendQueue;
import com.obrilix.sagosim.util.DensityUtils;
import com.obrilix.sagosim.util.ScreenUtils;
import com.obrilix.sagosim.util.WeixinCoorCal;

import java.util.Arrays;

/**
 * 微信小号界面
 *
 */
public class WeixinShowView2 extends View implements View.OnTouchListener {
    private Bitmap bitmap;
    private Rect sourceRect;
    /**
     * Target area in view pixels; set together with the source rectangle in setImageBitmap.
     */
    private Rect desRect;
    private Rect firstRect;
    public WeixinShowView2(Context context) {
        super(context);
        init();

    }

    public WeixinShowView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WeixinShowView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setImageBitmap(Bitmap bm) {
        this.bitmap = bm;
        sourceRect = new Rect(0, 0, bm.getWidth(), bm.getHeight());
        DensityUtils.getBottomStatusHeight(getContext());
        // Shifts the image up by 22 dp while keeping full screen height. On a 1080x1920 screen
        // where 22 dp is 66 px, the target is (0,-66)-(1080,1854), so the top 66 px fall outside
        // the view.
        desRect = new Rect(0, -DensityUtils.dip2px(getContext(),22), ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight() - DensityUtils.dip2px(getContext(),22));
        LogUtils.v("screenheight" + DensityUtils.getHasVirtualKey());
        // For a 540x960 bitmap on a 1080x1920 screen, both ratios are 2.0.
        WeixinCoorCal.setRatio(1.0f * ScreenUtils.getScreenWidth() / bm.getWidth(), 1.0f * ScreenUtils.getScreenHeight() / bm.getHeight());
        invalidate();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            // Scales the whole bitmap into desRect with no paint.
            canvas.drawBitmap(bitmap, sourceRect, desRect, null);
        }

    }

    private void init() {
        setOnTouchListener(this);

    }

    /**
     * One array is reused for every event; both slots are overwritten before each add.
     */
    String[] onTouchCMD=new String[2];
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int eventaction = event.getActionMasked();
        // Index of the pointer that changed; POINTER_DOWN and POINTER_UP fall to default, so extra
        // fingers send nothing.
        int contact = event.getActionIndex();
        Log.w("concant触控点值 ==", "----" + contact);
        Log.w("eventaction状态 ==", "" + eventaction);

        switch (eventaction){
            case MotionEvent.ACTION_UP:
                LogUtils.v("ACTION_UP");
                onTouchCMD[0]=String.format(Constant.ACTION_UP,contact);
                onTouchCMD[1]=Constant.ACTION_COMMIT;
                Log.d("焦点==", "" + Arrays.toString(onTouchCMD));
                WeixinSendQueue.getInstance().add(onTouchCMD);
                break;
            case MotionEvent.ACTION_DOWN:
                // Touch coordinates are truncated to int before mapping, so 540.7 becomes 540.
                onTouchCMD[0]=String.format(Constant.ACTION_DOWN,contact,getX((int) event.getX()),getY((int) event.getY()),50);
                onTouchCMD[1]=Constant.ACTION_COMMIT;
                WeixinSendQueue.getInstance().add(onTouchCMD);

                LogUtils.v("ACTION_DOWN");
                Log.d("焦点==", "" + Arrays.toString(onTouchCMD));
                break;
            case MotionEvent.ACTION_MOVE:
                LogUtils.v("ACTION_MOVE");
                onTouchCMD[0]=String.format(Constant.ACTION_MOVE,contact,getX((int) event.getX()),getY((int) event.getY()),50);
                onTouchCMD[1]=Constant.ACTION_COMMIT;
                WeixinSendQueue.getInstance().add(onTouchCMD);
                Log.d("焦点==", "" + Arrays.toString(onTouchCMD));
                break;
            // A cancelled gesture sends the same release command as ACTION_UP.
            case MotionEvent.ACTION_CANCEL:
                onTouchCMD[0]=String.format(Constant.ACTION_UP,contact);
                onTouchCMD[1]=Constant.ACTION_COMMIT;
                Log.d("焦点==", "" + Arrays.toString(onTouchCMD));
                WeixinSendQueue.getInstance().add(onTouchCMD);
                break;
            default:
                break;
        }
        // Returning true keeps the gesture's MOVE and UP events coming to this listener.
        return true;
    }

    public int getX(int x) {
        Log.d("touch==x", "" + x);
        int realx = WeixinCoorCal.getRealx(x);
        Log.d("touch==X", "" + realx);

        return  realx;
    }

    public int getY(int y) {
        Log.d("touch==y", "" + y);
        int realy = WeixinCoorCal.getRealy(y);
        Log.d("touch==Y", "" + realy);

        return realy;
    }
}
