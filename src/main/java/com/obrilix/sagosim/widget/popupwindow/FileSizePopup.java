/*
 * Fills two text views in a focusable popup sized to its content and shows it centred over the
 * activity's window. A caller sets the texts with setNameAndSizeText and shows the popup with
 * showPopupWindow.
 */
package com.obrilix.sagosim.widget.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrilix.tencent.sagosim.R;

/**
 * Shows a file's name and size in the middle of the screen; a touch outside closes it.
 */
public class FileSizePopup extends PopupWindow {

    private Activity mContext;
    private TextView nameText;
    private TextView sizeText;

    public FileSizePopup(Activity context) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_file_size, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.mContext = context;
        View view = getContentView();
        nameText = (TextView) view.findViewById(R.id.popup_file_name);
        sizeText = (TextView) view.findViewById(R.id.popup_file_size);
        // A non-null background lets setOutsideTouchable close the popup on touches outside it;
        // colour 0 is fully transparent.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    public void setNameAndSizeText(String name, long size) {
        nameText.setText(mContext.getString(R.string.widget_file_name, name));
        // formatFileSize turns the raw byte count into a short localized string with a unit.
        sizeText.setText(mContext.getString(R.string.widget_file_size, Formatter.formatFileSize(mContext, size)));
    }

    public void showPopupWindow() {
        // The decor view is only the anchor for the window token, so the activity's window must
        // already be attached; offsets 0, 0 keep the popup exactly centred.
        showAtLocation(mContext.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
