package com.obrilix.sagosim.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * GridView that, while scrolling is switched on (edit mode), does not scroll on a drag but reports
 * the cell where the finger went down and the cell under it now (-1 outside any cell).
 */
public class ScrollGridView extends GridView {

    private boolean scrollEnable;
    private int downPos = -1;
    private boolean dragging;
    private OnScrollPositionListener onScrollPositionListener;

    public ScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnable(boolean scrollEnable) {
        this.scrollEnable = scrollEnable;
    }

    public void setOnScrollPositionListener(OnScrollPositionListener onScrollPositionListener) {
        this.onScrollPositionListener = onScrollPositionListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollEnable) {
            return super.onTouchEvent(ev);
        }
        int pos = pointToPosition((int) ev.getX(), (int) ev.getY());
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downPos = pos;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pos != downPos) {
                    dragging = true;
                }
                if (dragging && onScrollPositionListener != null) {
                    onScrollPositionListener.onScrollPosition(downPos, pos);
                }
                // Not passed on, so the grid does not scroll.
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // A drag over several cells is no click on the first one.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface OnScrollPositionListener {
        void onScrollPosition(int downPos, int movePos);
    }
}
