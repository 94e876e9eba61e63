/*
 * Converts clicked coordinates back to real coordinates by dividing them by a static scale ratio
 * shared app-wide, which setRatio must set first.
 */
package com.obrilix.sagosim.util;

//按缩放比例换算坐标
public class WeixinCoorCal{
    static float ratioX;
    static float ratioY;
    public static void setRatio(float x,float y){
        ratioX=x;
        ratioY=y;
    }
    /**
     * With ratioX 0.5, clickX 300 gives 600.
     */
    public static int getRealx(int clickX){
        return (int)(clickX*1.0f/ratioX);
    }

    public static int getRealy(int clickY){
        // 按比例换算后再加上10dp的偏移
        return (int)(clickY*1.0f/ratioY+DensityUtils.dip2px(Utils.getContext(),10)+0.5f);

    }
}
