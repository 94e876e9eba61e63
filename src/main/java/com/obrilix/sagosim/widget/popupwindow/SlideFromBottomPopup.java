/*
 * Shows a full-width sheet at the bottom of the activity's window, tied to one contact id given at
 * construction. A tap on delete removes that contact's address through ContactsUtils and then
 * either hands over to the listener or, when none is set, dismisses the sheet. Cancel and outside
 * touches only close it.
 */
package com.obrilix.sagosim.widget.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obrilix.sagosim.util.ContactsUtils;
import com.obrilix.tencent.sagosim.R;

/**
 * Sheet at the bottom of the screen: delete the contact, or cancel. After the delete the
 * OnFinishListener is told, and it closes the sheet.
 */
public class SlideFromBottomPopup extends PopupWindow implements View.OnClickListener {

    private Activity mContext;
    private String contactId;
    private OnFinishListener onFinishListener;

    public SlideFromBottomPopup(Activity context, String contactId) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_slide_from_bottom, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.mContext = context;
        this.contactId = contactId;
        View view = getContentView();
        view.findViewById(R.id.popup_delete_contact).setOnClickListener(this);
        view.findViewById(R.id.popup_cancel).setOnClickListener(this);
        // A transparent non-null background is what lets outside touches close the sheet.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    public void showPopupWindow() {
        showAtLocation(mContext.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.popup_delete_contact:
                // The delete comes first, so the listener is told only after this call has
                // returned.
                ContactsUtils.deleteAddressForContactId(mContext, contactId);
                if (onFinishListener != null) {
                    // The sheet stays open here; the listener must dismiss it.
                    onFinishListener.onFinish();
                } else {
                    // With no listener nothing else would close the sheet, so it closes itself.
                    dismiss();
                }
                break;
            case R.id.popup_cancel:
                dismiss();
                break;
        }
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
