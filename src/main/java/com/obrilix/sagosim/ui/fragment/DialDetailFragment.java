/*
 * Shows the call history and contact header for one phone number, and lets the user call it,
 * message it or delete its records. newInstance puts the number and name in the arguments.
 * initDatas reads them back, fills the avatar or the initial letter plus the number and name
 * labels, and filters the shared dial records down to that number. The filtered list goes into the
 * ListView only after the enter animation ends. The call, message and delete actions all use the
 * fromNumber that initDatas set, so initDatas has to run before any of them.
 */
package com.obrilix.sagosim.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.obrilix.sagosim.App.StaticData;
import com.obrilix.sagosim.adapter.DialRecordDetailAdapter;
import com.obrilix.sagosim.base.SimpleFragment;
import com.obrilix.sagosim.dagger.component.AppComponent;
import com.obrilix.sagosim.data.bean.DialRecordsBean;
import com.obrilix.sagosim.dataHandler.SendTextDataHandler;
import com.obrilix.sagosim.ui.activity.CallingActivity;
import com.obrilix.sagosim.util.ContactsUtils;
import com.obrilix.tencent.sagosim.R;

import java.util.ArrayList;
import java.util.List;


public class DialDetailFragment extends SimpleFragment {

    private static final String TAG = "DialDetailFragment";

    /**
     * Bundle keys shared by newInstance, which writes the values, and initDatas, which reads them
     * back.
     */
    private static final String NUMBER = "number";
    private static final String NAME = "name";

    @Bind(R.id.dial_detail_list)
    public ListView records;

    @Bind(R.id.dial_detail_number)
    public TextView number;

    @Bind(R.id.dial_detail_name)
    public TextView phone_name;

    @Bind(R.id.dial_detail_phone)
    public ImageView phone_call;

    @Bind(R.id.dial_detail_send_message)
    public RelativeLayout send_message;

    @Bind(R.id.cicle_text)
    public TextView cicle_text;

    @Bind(R.id.cicle_image)
    public ImageView cicle_image;

    @Bind(R.id.sv)
    public ScrollView sv;

    /**
     * Records for fromNumber only. initDatas fills it, and it stays null until then.
     */
    private List<DialRecordsBean.DataBean> dialRecordsBean;

    private String fromNumber;
    private String fromName;

    public static DialDetailFragment newInstance(String number, String name) {
        Bundle args = new Bundle();
        args.putString(NUMBER, number);
        args.putString(NAME, name);
        DialDetailFragment fragment = new DialDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_dial_detail;
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {

    }

    @Override
    protected void configViews() {
        // Resets the scroll view to its top-left position.
        sv.smoothScrollTo(0,0);
    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // The adapter is attached only if initDatas has already built the filtered list. Otherwise
        // the list view is left without an adapter.
        if (dialRecordsBean != null) {
            records.setAdapter(new DialRecordDetailAdapter(dialRecordsBean));
        }

    }

    @Override
    protected void initDatas() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            fromNumber = arguments.getString(NUMBER);
            fromName = arguments.getString(NAME);
            // With a null name, c stays char 0. Otherwise it is the first character, so a name
            // starting with 'M' gives 'M'.
            char c = 0;
            if (fromName != null) {
                c = fromName.charAt(0);
            }

            // A contact photo for the number takes priority over the letter. The two views are
            // toggled so that only one of them is visible.
            Bitmap people_image = ContactsUtils.get_people_image(getContext(), fromNumber);
            if (people_image != null) {
                cicle_image.setVisibility(View.VISIBLE);
                cicle_text.setVisibility(View.GONE);
                cicle_image.setImageDrawable(new BitmapDrawable(getResources(), people_image));
            } else {
                cicle_text.setText(c + "");
                cicle_text.setVisibility(View.VISIBLE);
                cicle_image.setVisibility(View.GONE);
            }

            number.setText(fromNumber);
            phone_name.setText(fromName);

        }

        // This runs even without arguments. In that case fromNumber is null, equals never matches,
        // and the list ends up empty.
        dialRecordsBean = handleRecords(StaticData.getDialRecordsBean().getData());

    }

    /**
     * Keeps the entries whose number equals fromNumber, in their original order. For example,
     * numbers [A, B, A] with fromNumber A give the first and third entries.
     */
    private List<DialRecordsBean.DataBean> handleRecords(List<DialRecordsBean.DataBean> dialRecordsBean) {
        List<DialRecordsBean.DataBean> tempBean = new ArrayList<>();
        for (int i = 0; i < dialRecordsBean.size(); i++) {
            DialRecordsBean.DataBean dataBean = dialRecordsBean.get(i);
            String number = dataBean.getNumber();
            if (number.equals(fromNumber)) {
                tempBean.add(dataBean);
            }
        }
        return tempBean;

    }

    @OnClick({R.id.dial_detail_phone, R.id.dial_detail_send_message})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.dial_detail_phone: {
                Intent intent = new Intent(_mActivity, CallingActivity.class);
                intent.putExtra("number", fromNumber);
                // The formatted dial command is queued through addStartAndEnd before
                // CallingActivity opens. The activity also receives the number as the "number"
                // extra.
                SendTextDataHandler.getInstance().addStartAndEnd(SendTextDataHandler.getInstance().format100001(fromNumber));
                startActivity(intent);
                break;
            }
            case R.id.dial_detail_send_message:
                // Pushes NewMessageFragment with null as the first argument, followed by this
                // contact's number and name.
                start(NewMessageFragment.newInstance(null, fromNumber, fromName));
                break;

        }
    }

    /**
     * Builds a confirm-to-delete dialog. Confirm sends format100029 for fromNumber, closes the
     * dialog and pops this fragment. Cancel, or back since the dialog is cancelable, only closes
     * it.
     */
    public void dialog() {
        final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.NORMAL_TYPE);
        sweetAlertDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        sweetAlertDialog.setTitleText(getString(R.string.delete_dial_records));
        sweetAlertDialog.setConfirmText(getString(R.string.sure))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        SendTextDataHandler.getInstance().addStartAndEnd(SendTextDataHandler.getInstance().format100029(fromNumber));
                        sweetAlertDialog.dismiss();
                        // The dialog is dismissed before pop, so the fragment leaves with no
                        // dialog still showing.
                        pop();

                    }
                });
        sweetAlertDialog.setCancelText(getString(R.string.cancel)).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
            }
        });
        sweetAlertDialog.setCancelable(true);
        sweetAlertDialog.show();
    }

}
