/*
 * Holds a container's origin in screen coordinates and turns a click position into an offset from
 * that origin by subtraction.
 */
package com.obrilix.sagosim.util;

public class WeixinContainerCoordSys {
     public WeixinContainerCoordSys() {
     }

     public WeixinContainerCoordSys(int originX,int originY) {
          this.originY=originY;
          this.originX=originX;
     }

     /** Y轴坐标系原点坐标
      */
     int originY;

     /**
      * With originY 200, a click at 350 gives 150; the no-argument constructor leaves both origins
      * at 0, so clicks come back unchanged.
      */
     public int currentViewOffsetY(int clickY) {
          return clickY-originY;
     }

     /** X轴坐标系原点坐标
      */
     int originX;

     public int currentViewOffsetX(int clickX) {
          return clickX-originX;
     }

   }
