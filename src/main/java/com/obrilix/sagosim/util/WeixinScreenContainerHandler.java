/*
 * Scales an offset by a per-axis factor that subclasses may override, and truncates the product
 * toward zero with an int cast.
 */
package com.obrilix.sagosim.util;

public class WeixinScreenContainerHandler {
    /**
     * WeixinCoordCalculate overwrites this instance with the handler it shares with itself.
     */
    public IboxScreenAdaptiveHandler iboxScreenAdaptiveHandler=new IboxScreenAdaptiveHandler();
    public double containerWidth;
    public double containerHeight;
    String TAG="coord";

    /**
     * With a factor of 0.5, an offset of 151 gives 75 and -151 gives -75.
     */
    public int processOffsetY(
                              int i
    ) {
        double v = offsetScaleY();
        return (int)(i*v);

    }

    public int processOffsetX(
                              int i
    ) {
        double v = offsetScaleX();
        return (int)(i*v);

    }

    //Y方向放缩比例,默认1，可以重写
    public double offsetScaleY() {
        return 1;
    }

    //X方向放缩比例,默认1，可以重写
    public double offsetScaleX() {
        return 1;
    }

}
