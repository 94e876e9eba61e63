/*
 * Builds a confirm dialog from the dialog_confirm layout in the CustomDialog style, with message
 * text, a sure button, and optionally a cancel button and a remind checkbox. These choices are
 * fixed at construction: singleSelect hides the cancel button and its divider, and showCheckbox
 * shows the checkbox. Either button reports to the Callback and then cancels the dialog.
 */
package com.obrilix.sagosim.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obrilix.tencent.sagosim.R;

/**
 * 对话框公共类
 *
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private TextView sureBtn;

    private TextView cancleBtn;
    private TextView content;
    private CheckBox cbRemind;

    /**
     * May be null; clicks then just close the dialog.
     */
    Callback callback;

    private boolean showCheckbox;

    /**
     * 是否为单选操作,true则无取消操作
     */
    private boolean singleSelect;

    public ConfirmDialog(boolean showCheckbox, Context context, Callback callback) {
        this(showCheckbox, context, callback, false);

        this.showCheckbox = showCheckbox;
    }

    public ConfirmDialog(Context context, Callback callback, boolean singleSelect) {
        this(false, context, callback, singleSelect);
    }


    /**
     * All constructors end here; the flags must be assigned before setCustomDialog reads them.
     */
    public ConfirmDialog(boolean showCheckbox, Context context, Callback callback, boolean singleSelect) {
        super(context, R.style.CustomDialog);
        this.showCheckbox = showCheckbox;
        this.callback = callback;
        this.singleSelect = singleSelect;
        setCustomDialog();
    }

    private void setCustomDialog() {

        View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_confirm, null);
        sureBtn = (TextView) mView.findViewById(R.id.dialog_confirm_sure);
        cancleBtn = (TextView) mView.findViewById(R.id.dialog_confirm_cancle);
        content = (TextView) mView.findViewById(R.id.dialog_confirm_title);
        cbRemind = (CheckBox) mView.findViewById(R.id.cb_remind);
        sureBtn.setOnClickListener(this);
        cancleBtn.setOnClickListener(this);

        if (singleSelect) {
            mView.findViewById(R.id.line).setVisibility(View.GONE);
            cancleBtn.setVisibility(View.GONE);
        }

        if (showCheckbox) {
            cbRemind.setVisibility(View.VISIBLE);
        } else {
            cbRemind.setVisibility(View.GONE);
        }
        super.setContentView(mView);
    }

    /**
     * Returns this so the text can be set and show() chained in one expression.
     */
    public ConfirmDialog setContent(String s) {
        content.setText(s);
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the cancel path passes whether the remind box is ticked.
            case R.id.dialog_confirm_cancle:
                if (callback != null) {
                    callback.cancleCallBack(cbRemind.isChecked());
                }
                cancel();
                break;
            case R.id.dialog_confirm_sure:
                if (callback != null) {
                    callback.callback();
                }
                cancel();
                break;
        }
    }

    /**
     * Skips super.show() while already visible, so repeated calls do not show it twice.
     */
    public void show() {
        if (!isShowing()) {
            super.show();
        }
    }


    public interface Callback {
        void callback();

        void cancleCallBack(boolean isremind);
    }
}
