// Stand-in for MarkMao's XListView (com.markmao.pulltorefresh.widget.XListView), written for this
// app: a ListView that asks its listener to refresh when pulled down from the top (or on
// autoRefresh) and to load more when a scroll stops at its last row, each while enabled and not
// already running until stopRefresh / stopLoadMore. It draws no header or footer rows.
package com.markmao.pulltorefresh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** How far, in dp, a pull from the top must go to refresh. */
    private static final int PULL_DISTANCE_DP = 60;

    private IXListViewListener mListener;
    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad;
    private boolean mEnableAutoLoad;
    private boolean mPullRefreshing;
    private boolean mPullLoading;
    private String mRefreshTime;
    private float mDownY = -1;

    public XListView(Context context) {
        super(context);
        init();
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // a scroll that stops with the last row in view loads more
                if (scrollState == SCROLL_STATE_IDLE && mEnableAutoLoad
                        && getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
                    startLoadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
    }

    public void setAutoLoadEnable(boolean enable) {
        mEnableAutoLoad = enable;
    }

    /** The time of the last refresh, as the caller formats it. */
    public void setRefreshTime(String time) {
        mRefreshTime = time;
    }

    public void autoRefresh() {
        if (mEnablePullRefresh && !mPullRefreshing && mListener != null) {
            mPullRefreshing = true;
            mListener.onRefresh();
        }
    }

    public void stopRefresh() {
        mPullRefreshing = false;
    }

    public void stopLoadMore() {
        mPullLoading = false;
    }

    private void startLoadMore() {
        if (mEnablePullLoad && !mPullLoading && !mPullRefreshing && mListener != null) {
            mPullLoading = true;
            mListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                boolean atTop = getFirstVisiblePosition() == 0
                        && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
                float pulled = ev.getY() - mDownY;
                if (mDownY >= 0 && atTop
                        && pulled > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density) {
                    autoRefresh();
                }
                mDownY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                mDownY = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }
}
