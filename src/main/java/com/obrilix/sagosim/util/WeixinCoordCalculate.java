/*
 * Maps a raw click position to a processed offset in three steps: subtract the container origin,
 * multiply by the container handler's scale factor, then pass the value to an
 * IboxScreenAdaptiveHandler. Both constructors give the container handler the same
 * adaptive-handler instance that the calculator holds. That replaces the one the container handler
 * creates for itself, so banner heights set through the chained setters reach both objects.
 */
package com.obrilix.sagosim.util;

/**
 * 坐标计算
 */
public class WeixinCoordCalculate {
    IboxScreenAdaptiveHandler iboxScreenAdaptiveHandler;
    String TAG="coord";
    WeixinContainerCoordSys containerCoordSys;
    WeixinScreenContainerHandler screenContainerHandler;

    /**
     * Without an origin, the container system keeps the origin at 0,0, so the first step leaves
     * coordinates unchanged.
     */
    public WeixinCoordCalculate(int containerWidth, int containerHeight) {
        iboxScreenAdaptiveHandler=new IboxScreenAdaptiveHandler();
        containerCoordSys = new WeixinContainerCoordSys();
        screenContainerHandler=new WeixinScreenContainerHandler();
        screenContainerHandler.containerHeight=containerHeight;
        screenContainerHandler.containerWidth=containerWidth;
        screenContainerHandler.iboxScreenAdaptiveHandler=iboxScreenAdaptiveHandler;
    }

    /**
     * 也可以指定屏幕容器的相对坐标，而不用在调用时再次指定
     */
    public WeixinCoordCalculate(int originX,int originY,int containerWidth, int containerHeight) {
        iboxScreenAdaptiveHandler=new IboxScreenAdaptiveHandler();
        containerCoordSys = new WeixinContainerCoordSys(originX,originY);
        screenContainerHandler=new WeixinScreenContainerHandler();
        screenContainerHandler.containerHeight=containerHeight;
        screenContainerHandler.containerWidth=containerWidth;
        screenContainerHandler.iboxScreenAdaptiveHandler=iboxScreenAdaptiveHandler;
    }

    /**
     * Returns this so both banner heights can be set in one chained expression after construction.
     */
    public WeixinCoordCalculate setBannerTitleHeight(int bannerTitleHeight) {
       iboxScreenAdaptiveHandler.setBannerTitleHeight(bannerTitleHeight);
       return this;
   }
    public WeixinCoordCalculate setBannerBottomHeight(int bannerBottomHeight) {
       iboxScreenAdaptiveHandler.setBannerBottomHeight(bannerBottomHeight);
        return this;
   }
    public int currentViewOffsetY(int clickY) {
        return containerCoordSys.currentViewOffsetY(clickY);
    }
    public int currentViewOffsetX(int clickX) {
        return containerCoordSys.currentViewOffsetX(clickX);
    }
    /**
     * With an origin y of 200 and the default scale of 1, y 350 becomes 150 before the adaptive
     * handler adjusts it.
     */
    public int processOffsetY(int y) {
        int i0 = containerCoordSys.currentViewOffsetY(y);
        int i = screenContainerHandler.processOffsetY(i0);
        //cut offset
        return iboxScreenAdaptiveHandler.processOffsetY(i);

    }
    public int processOffsetX(int x) {
        int i0 = containerCoordSys.currentViewOffsetX(x);
        int i = screenContainerHandler.processOffsetX(i0);
        //cut offset
        return iboxScreenAdaptiveHandler.processOffsetX(i);
    }
}
