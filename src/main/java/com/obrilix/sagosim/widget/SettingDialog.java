/*
 * Builds a themed dialog from one inflated layout and sends both buttons' clicks to one handler on
 * the dialog itself. The caller passes the callback at construction and sets the message with
 * setContent, which only changes the text view's text.
 */
package com.obrilix.sagosim.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obrilix.tencent.sagosim.R;

/**
 * Confirm dialog for the settings actions: sure runs the callback, cancel only closes.
 */
public class SettingDialog extends Dialog implements View.OnClickListener {

    private TextView content;
    private Callback callback;

    public SettingDialog(Context context, Callback callback) {
        super(context, R.style.CustomDialog);
        this.callback = callback;
        // Inflated with no parent, so the layout's root layout parameters take effect only once
        // setContentView attaches it.
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_setting, null);
        content = (TextView) mView.findViewById(R.id.dialog_setting_content);
        mView.findViewById(R.id.dialog_setting_sure).setOnClickListener(this);
        mView.findViewById(R.id.dialog_setting_cancel).setOnClickListener(this);
        super.setContentView(mView);
    }

    public void setContent(String s) {
        content.setText(s);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_setting_sure:
                // A null callback is allowed; sure then only closes, like cancel.
                if (callback != null) {
                    callback.callback();
                }
                // Dismissed after the callback returns, so the callback runs while the dialog is
                // still showing.
                dismiss();
                break;
            case R.id.dialog_setting_cancel:
                dismiss();
                break;
        }
    }

    public interface Callback {
        void callback();
    }
}
