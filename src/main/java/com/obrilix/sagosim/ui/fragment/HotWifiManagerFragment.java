/*
 * Reads and edits the device's hotspot name and password over the text channel. initDatas()
 * registers for events and sends a 100027 request. A reply containing "action":200027 fills both
 * fields and records the received values. finish() compares the fields against those values: if no
 * reply has arrived yet, or nothing changed, it just pops. Otherwise it validates the input and
 * asks for confirmation, then sends a 100008 command with the new values. Event registration lasts
 * from initDatas() until onDestroyView().
 */
package com.obrilix.sagosim.ui.fragment;

import android.graphics.Color;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.obrilix.sagosim.base.SimpleFragment;
import com.obrilix.sagosim.dagger.component.AppComponent;
import com.obrilix.sagosim.data.event.BleReceiveTextEvent;
import com.obrilix.sagosim.dataHandler.SendTextDataHandler;
import com.obrilix.sagosim.util.Utils;
import com.obrilix.tencent.sagosim.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class HotWifiManagerFragment extends SimpleFragment {


    @Bind(R.id.hot_name)
    public EditText hot_name;
    @Bind(R.id.hot_passwrod)
    public EditText hot_passwrod;
    /**
     * These hold the last values received from the device. They stay null until a reply arrives,
     * and finish() uses them to detect whether the user made edits.
     */
    private String hot_name_text;
    private String hot_passwrod_text;

    public static HotWifiManagerFragment newInstance() {

        return new HotWifiManagerFragment();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_hostwifi_manager;
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {

    }

    @Override
    protected void configViews() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initDatas() {
        EventBus.getDefault().register(this);
        // Registration happens before the request goes out, so the reply event cannot arrive
        // before this fragment is subscribed.
        SendTextDataHandler.getInstance().addStartAndEnd(SendTextDataHandler.getInstance().format100027());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hotWifiInfo(BleReceiveTextEvent event) {

        String data = event.data;
        // The raw text is matched as a substring, so spacing matters: "action": 200027, with a
        // space after the colon, would not match. Every other event is ignored.
        if (data.contains("\"action\":200027")) {
            handleHotwifiMessage(data);
        }
    }

    private void handleHotwifiMessage(String buffer) {
        String WifiPwd;
        String ssid;
        JSONObject jsonObject;
        try {
            // Both keys are read before any field is touched. If either one is missing, getString
            // throws, the stack trace is printed, and the fields and stored values keep their
            // previous contents.
            jsonObject = new JSONObject(buffer);
            ssid = jsonObject.getString("ssid");
            WifiPwd = jsonObject.getString("wifiPwd");
            hot_name_text = ssid;
            hot_name.setText(ssid);
            hot_passwrod.setText(WifiPwd);
            hot_passwrod_text = WifiPwd;
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @OnClick(R.id.finish)
    public void finish() {
        // With no reply received yet, there is nothing to compare against, so the fragment closes
        // without sending anything.
        if (hot_name_text == null || hot_passwrod_text == null) {
            pop();
            return;
        } else if (hot_name.getText().toString().equals(hot_name_text) && hot_passwrod.getText().toString().equals(hot_passwrod_text)) {
            pop();
        } else {

            // The password is checked before the name. For example, "abc1234" (7 characters) shows
            // a toast and keeps the screen open.
            if (hot_passwrod.getText().toString().length() < 8) {
                Toast.makeText(Utils.getContext(), R.string.password_does_not_conform, Toast.LENGTH_SHORT).show();
                return;
            }

            // The name must be one or more letters, digits, underscores or hyphens. "my hotspot"
            // fails because of the space, and an empty name fails because of the +.
            String regex = "^[0-9a-zA-Z_-]+$";
            if (!hot_name.getText().toString().matches(regex)) {
                Toast.makeText(Utils.getContext(), R.string.name_does_not_conform, Toast.LENGTH_SHORT).show();
                return;
            }

            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.NORMAL_TYPE);
            sweetAlertDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            sweetAlertDialog.setTitleText(getString(R.string.set_host_wifi));
            sweetAlertDialog.setCancelable(true);
            sweetAlertDialog.setConfirmText(getString(R.string.sure));
            sweetAlertDialog.setCancelText(getString(R.string.cancel));
            sweetAlertDialog.setContentText(getString(R.string.set_and_restart_host_wifi));
            // Only confirming sends the change. Cancelling leaves the fragment open with the edits
            // intact. The field text is read at the moment of confirmation.
            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    modifyHotWifi(hot_name.getText().toString(), hot_passwrod.getText().toString());
                    sweetAlertDialog.dismiss();
                    pop();
                }
            });

            sweetAlertDialog.show();

        }
    }

    /**
     * The 100008 payload built from ssid and pass is wrapped by addStartAndEnd, the same path the
     * 100027 request uses.
     */
    private void modifyHotWifi(String ssid, String pass) {
        SendTextDataHandler.getInstance().addStartAndEnd(SendTextDataHandler.getInstance().format100008(ssid, pass));
    }
}
