/*
 * Shows a status placeholder made of an image, a result line and a suggestion line, inflated from
 * empty_layout into this LinearLayout. Callers pick the content with setStatusType. The error and
 * empty states fill in a picture and two fixed Chinese messages, while the success state hides the
 * layout.
 */
package com.obrilix.sagosim.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrilix.tencent.sagosim.R;

/**
 * description: 自定义布局，可以显示空列表、加载失败
 */

public class EmptyLayout extends LinearLayout {

    /**
     * Only LOAD_ERROR, LOAD_EMPTY and LOAD_SUCCESS change the display; any other value leaves it
     * as it is.
     */
    public static final int LOAD_ERROR = 0;
    public static final int WIFI_IS_NOT_OPEN=1;
    public static final int LOAD_EMPTY = 2;
    public static final int LOAD_SUCCESS = 3;
    public static final int LOADING = 4;


    /**
     * Filled once by init from the inflated child; setStatusType writes to them.
     */
    private ImageView imageView;
    private TextView result,suggest;

    public EmptyLayout(Context context) {
        this(context, null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        // With a null root the inflated view's own layout params are dropped, and addView gives it
        // default LinearLayout params.
        View view = inflate(getContext(), R.layout.empty_layout,null);
        imageView = (ImageView) view.findViewById(R.id.empty_img);
        result = (TextView) view.findViewById(R.id.empty_result);
        suggest = (TextView) view.findViewById(R.id.empty_suggestion);
        addView(view);
    }

    /**
     * 设置状态
     */
    public void setStatusType(int status) {
        switch (status) {
            case LOAD_ERROR:
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.mipmap.list_notfound);
                result.setText("无法读取内容");
                suggest.setVisibility(View.VISIBLE);
                suggest.setText("请检查是否连接设备wifi热点");
                break;

            case LOAD_EMPTY:
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.mipmap.list_nothing);
                result.setText("设备中无内容");
                suggest.setVisibility(View.VISIBLE);
                suggest.setText("从设备或电脑导入吧");
                break;

            case LOAD_SUCCESS:
                // Hides this whole layout; the error and empty branches change only the child
                // views and leave this layout's own visibility as it is.
                setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }
}
