package com.obrilix.sagosim.util;

/**
 * The mirrored box screen is shown with its top banner cut off: a touch on the view lies
 * bannerTitleHeight lower on the box. The bottom banner is cut below the view and moves nothing.
 */
public class IboxScreenAdaptiveHandler {
    private int bannerTitleHeight;
    private int bannerBottomHeight;

    public void setBannerTitleHeight(int bannerTitleHeight) {
        this.bannerTitleHeight = bannerTitleHeight;
    }

    public void setBannerBottomHeight(int bannerBottomHeight) {
        this.bannerBottomHeight = bannerBottomHeight;
    }

    public int processOffsetY(int y) {
        return y + bannerTitleHeight;
    }

    public int processOffsetX(int x) {
        return x;
    }
}
