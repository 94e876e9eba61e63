/*
 * Draws a round button: an oval outline or filled disc inset 2 px from the view edges, with a
 * bitmap centred on it. The bitmap comes from the first CallBacImage styleable attribute at
 * inflation, and setPressed can swap it. setPressed also switches the paint between a translucent
 * white outline and an opaque white fill. onDraw reads the oval bounds that onSizeChanged sets.
 */
package com.obrilix.sagosim.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.obrilix.tencent.sagosim.R;

/**
 * 用于接听和 放弃的ImageView 可设置图片源 和点击状态
 *
 */
public class CallBacImage extends View {

    private int resourceId;
    boolean isPressed;

    /**
     * Shared by the oval and the bitmap; its alpha also applies to drawBitmap, so in the unpressed
     * state the icon is drawn partly transparent.
     */
    private Paint paint = new Paint();

    private Bitmap bitmap;// 原图
    private RectF rectF;


    public CallBacImage(Context context) {
        this(context, null);
    }

    public CallBacImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CallBacImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.parseColor("#ccffffff"));
        paint.setStrokeWidth(4.0f);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CallBacImage);

         // Index 0 is the first attribute of the CallBacImage styleable; without it the launcher
         // icon is shown.
         resourceId = typedArray.getResourceId(0, R.mipmap.ic_launcher);
        bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
        typedArray.recycle();

    }

    /**
     * Decodes the given resource on each call, independent of the resourceId field, then redraws.
     */
    public void  setPressed(boolean isPressed,int resourceId){
        if(isPressed){
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setColor(Color.WHITE);
        }else{
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.parseColor("#ccffffff"));
        }

         bitmap = BitmapFactory.decodeResource(getResources(), resourceId);

        invalidate();
    }
    public void setResourceId(int resourceId){
        this.resourceId=resourceId;
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Insetting by half the 4 px stroke keeps the outline inside the view: a 100x100 view
        // gives an oval from (2,2) to (98,98).
        rectF = new RectF(2, 2, getWidth() - 2, getHeight() - 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        canvas.drawOval(rectF, paint);
        // Centres the bitmap on the oval; with a 100x100 view and a 41x41 bitmap, integer division
        // gives 20, so the bitmap is drawn at (30,30).
        canvas.drawBitmap(bitmap, rectF.centerX() - width / 2,
                rectF.centerY() - height / 2, paint);


    }





}
