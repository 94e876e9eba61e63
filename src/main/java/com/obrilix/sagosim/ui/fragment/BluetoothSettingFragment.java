/*
 * Shows and changes the Ble device's name and password. initDatas registers for events, sends a
 * 100037 request and loads the stored connection name; the bluetoothPwd in the 200037 reply fills
 * the password field. done checks the name and, after the user confirms, sends a 100026 change. A
 * 200026 reply with error "0" stores the name, caches the password, sends a 100041 restart and
 * leaves the page. The disconnect button drops the link and forgets the stored name.
 */
package com.obrilix.sagosim.ui.fragment;

import android.graphics.Color;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.blankj.utilcode.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obrilix.sagosim.base.SimpleFragment;
import com.obrilix.sagosim.dagger.component.AppComponent;
import com.obrilix.sagosim.data.bean.ActionBean;
import com.obrilix.sagosim.data.event.BlePasswordEvent;
import com.obrilix.sagosim.data.event.BleReceiveTextEvent;
import com.obrilix.sagosim.dataHandler.SendTextDataHandler;
import com.obrilix.sagosim.service.BluetoothService;
import com.obrilix.sagosim.ui.activity.MainActivity;
import com.obrilix.sagosim.util.ACache;
import com.obrilix.sagosim.util.SDCardUtils;
import com.obrilix.sagosim.util.SharedPreferencesUtil;
import com.obrilix.sagosim.util.ToastUtils;
import com.obrilix.sagosim.util.Utils;
import com.obrilix.tencent.sagosim.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment 四部曲：
 * public static Fragment newInstance (){}
 * protected int getLayoutResId()
 * protected void setupActivityComponent
 * protected void configViews()
 * protected void initDatas()
 */

public class BluetoothSettingFragment extends SimpleFragment {
    @Bind(R.id.connect_password)
    public EditText passEditText;
    @Bind(R.id.connect_name)
    public EditText nameEditText;
    /**
     * Taken from the hosting MainActivity; while it is null, the disconnect button does nothing.
     */
    private BluetoothService mBluetoothService;
    /**
     * The name stored under "connect_Name:", or the R.string.no text when none is stored.
     */
    private String connectName;
    /**
     * Password from the latest 200037 reply; until one arrives, done() ignores taps.
     */
    private String passContent;
    /**
     * Baseline name, set only when a stored name exists; null also keeps done() inert.
     */
    private String nameContent;

    public static BluetoothSettingFragment newInstance() {
        return new BluetoothSettingFragment();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_bluetooth_setting;
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {

    }

    @Override
    protected void configViews() {
        // Relies on initDatas having loaded connectName. The R.string.no text means no stored
        // name, so the field stays empty and nameContent stays null.
        if (!getString(R.string.no).equals(connectName)){
            nameEditText.setText(connectName);
            nameContent = connectName;
        }
    }

    @OnClick(R.id.disconnect)
    public void onclick() {
        // Without a service the tap is ignored and the page stays open.
        if (mBluetoothService != null) {
            mBluetoothService.disconnect();
            ToastUtils.showShortSafe(R.string.ble_is_disconnect);
            // Dropping the stored name makes the next initDatas fall back to the R.string.no text.
            SharedPreferencesUtil.getInstance().remove("connect_Name:");
            pop();
        }
    }

    @Override
    protected void initDatas() {
        EventBus.getDefault().register(this);
        // Registration comes first so that the 200037 reply, delivered as a BleReceiveTextEvent,
        // finds this fragment already listening.
        SendTextDataHandler.getInstance().addStartAndEnd(SendTextDataHandler.getInstance().format100037());
        connectName = SharedPreferencesUtil.getInstance().getString("connect_Name:", getString(R.string.no));

        // The cast throws ClassCastException if any other activity hosts this fragment.
        MainActivity activity = (MainActivity) getActivity();
        mBluetoothService = activity.getBluetoothService();
    }

    @OnClick(R.id.done)
    public void done(){
        // Both baselines are needed: a password reply from the device and a stored name.
        if (passContent!=null && nameContent!= null){
            // Allows one or more letters, digits, underscores or hyphens. "box_1" passes, while
            // "box 1" or an empty name shows a toast and sends nothing; the password is not
            // checked here.
            String regex = "^[0-9a-zA-Z_-]+$";
            if (!nameEditText.getText().toString().matches(regex)){
                Toast.makeText(Utils.getContext(), R.string.name_does_not_conform, Toast.LENGTH_SHORT).show();
                return;
            }
            // An unchanged name and password need no device write, so the page just closes.
            if (passEditText.getText().toString().equals(passContent) &&
                    nameEditText.getText().toString().equals(nameContent)){
                pop();
            }
            else {
                dialogModify(nameEditText.getText().toString(), passEditText.getText().toString());
            }

        }
    }

    /**
     * name and pass are fixed when done() runs, so edits made while the dialog is open are not
     * sent; cancelling the dialog sends nothing.
     */
    private void dialogModify(final String name, final String pass){
        SweetAlertDialog pDialog = new SweetAlertDialog(_mActivity, SweetAlertDialog.NORMAL_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText(getString(R.string.set_bluetooth_info));
        pDialog.setCancelable(true);
        pDialog.setConfirmText(Utils.getResString(R.string.sure));
        pDialog.setContentText(getString(R.string.set_bluetooth_and_restart_ibox));
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                modifyInfo(name, pass);
            }
        });
        pDialog.show();
    }

    private void modifyInfo(String name, String pass) {
        // The outcome returns as a 200026 reply handled in getBleData; nothing is stored here.
        SendTextDataHandler.getInstance().addStartAndEnd(SendTextDataHandler.getInstance().format100026(name, pass));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getBleData(BleReceiveTextEvent event) {
        String data = event.data;
        // Matching is on raw text, so the action must appear with no space after the colon. The
        // two checks are independent rather than else-if.
        if (data.contains("\"action\":200037")) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                // getString throws JSONException when bluetoothPwd is missing, and the field and
                // passContent then stay unchanged.
                String pass = jsonObject.getString("bluetoothPwd");
                passEditText.setText(pass);
                passContent = pass;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (data.contains("\"action\":200026")) {
            try {
                // Building a JSONObject first sends text that org.json rejects to the
                // JSONException branch. Only text that org.json accepts but Gson rejects reaches
                // the SD-card dump.
                JSONObject jsonObject = new JSONObject(data);
                //解析数据
                Gson gson = new Gson();
                ActionBean actionBean = gson.fromJson(data, ActionBean.class);
                LogUtils.v("修改蓝牙结果： " + actionBean.toString());
                // Only error "0" counts as success; any other value, null included, shows the
                // reply's message.
                if ("0".equals(actionBean.getError())) {
                    ToastUtils.showShort(R.string.disconnect_bluetooth_success);
                    // The stored name and the cached password, keyed by that name, are read from
                    // the fields at reply time.
                    SharedPreferencesUtil.getInstance().putString("connect_Name:", nameEditText.getText().toString());
                    ACache.get().put(nameEditText.getText().toString(), passEditText.getText().toString());
                    // Success sends the 100041 restart before leaving the page.
                    rebootBle();
                    pop();
                } else {
                    ToastUtils.showShort(actionBean.getMessage());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }catch (JsonSyntaxException e){
                SDCardUtils.writeToSDCard(data);
            }
        }
    }

    //    重启蓝牙
    private void rebootBle() {
        SendTextDataHandler.getInstance().addStartAndEnd(SendTextDataHandler.getInstance().format100041());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPassword(BlePasswordEvent event) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initDatas, so later replies never reach a fragment whose
        // views are gone. Pending mHandler work is dropped as well.
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacksAndMessages(null);
    }
}
