/*
 * Shows one phone number with its contact photo and lets the user place a call through the device
 * or go back. newInstance() stores the number in the arguments bundle, initDatas() copies it into
 * a field, and configViews() displays it and loads the photo. Calling requires a live BLE link and
 * a SIM.
 */
package com.obrilix.sagosim.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.obrilix.sagosim.App.AppInfo;
import com.obrilix.sagosim.base.SimpleFragment;
import com.obrilix.sagosim.dagger.component.AppComponent;
import com.obrilix.sagosim.dataHandler.SendTextDataHandler;
import com.obrilix.sagosim.ui.activity.CallingActivity;
import com.obrilix.sagosim.util.ContactsUtils;
import com.obrilix.sagosim.util.ToastUtils;
import com.obrilix.tencent.sagosim.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MessageAboutFragment extends SimpleFragment {


    @Bind(R.id.number)
    TextView textView;
    @Bind(R.id.message_icon)
    CircleImageView imageView;
    /**
     * This field is filled from the arguments in initDatas(). It stays null before that runs.
     */
    private String number;

    /**
     * Storing the number in the arguments bundle lets it be read back under the "number" key when
     * the fragment is created again.
     */
    public static MessageAboutFragment newInstance(String number) {

        MessageAboutFragment messageAboutFragment = new MessageAboutFragment();
        Bundle bundle = new Bundle();
        bundle.putString("number",number);
        messageAboutFragment.setArguments(bundle);
        return messageAboutFragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_about_message;
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {

    }

    @OnClick({R.id.call,R.id.finish})
    public void call(View view){
        Intent intent=null;
        switch (view.getId()){
            case R.id.call:
                // Each failed precondition shows a toast and returns before anything is sent or
                // started.
                if (!AppInfo.isBleConnected){
                    ToastUtils.showShortSafe(R.string.ibox_not_connected);
                    return;
                }else {
                    // simCard equal to the non_subscription string is treated as no SIM card
                    // present.
                    if (getString(R.string.non_subscription).equals(AppInfo.simCard)){
                        ToastUtils.showShortSafe(R.string.no_sim_card);
                        return;
                    }

                    intent = new Intent(_mActivity, CallingActivity.class);
                    intent.putExtra("number", number);
                    // The 100001 command carrying the number is queued before CallingActivity
                    // starts. The activity also receives the number as an extra.
                    SendTextDataHandler.getInstance().addStartAndEnd(SendTextDataHandler.getInstance().format100001(number));

                    startActivity(intent);
                }
                break;
            case R.id.finish:
                pop();
                break;
        }
    }

    @Override
    protected void configViews() {

        textView.setText(number);
        // If the contact has no photo, the image from the layout is left in place.
        Bitmap people_image=ContactsUtils.get_people_image(getContext(),number);
        if (people_image!=null){
            imageView.setImageBitmap(people_image);
        }

    }

    @Override
    protected void initDatas() {

        // getArguments() holds the "number" key only when the fragment was built through
        // newInstance().
        number=getArguments().getString("number");

    }
}
