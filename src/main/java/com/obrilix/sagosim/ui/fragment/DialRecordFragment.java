/*
 * Shows the call records held by a Bluetooth-connected box as a deduplicated list, with
 * pull-to-refresh, an edit toggle and record deletion. A refresh sends a request over the
 * Bluetooth text channel. The reply arrives later as an event and is parsed, cached, stored in the
 * local database by uuid, and then rendered. Event handlers registered in initDatas also start
 * calls, open detail pages and confirm deletions, and each deletion is followed by a fresh
 * request. The adapter is built once around recordNumbers, so later replies must refill that same
 * list rather than replace it.
 */
package com.obrilix.sagosim.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.JsonSyntaxException;
import com.obrilix.sagosim.App.AppInfo;
import com.obrilix.sagosim.App.StaticData;
import com.obrilix.sagosim.adapter.DialRecordsAdapter;
import com.obrilix.sagosim.base.SimpleFragment;
import com.obrilix.sagosim.dagger.component.AppComponent;
import com.obrilix.sagosim.data.bean.DialRecordsBean;
import com.obrilix.sagosim.data.bean.RecordBean;
import com.obrilix.sagosim.data.event.BleReceiveTextEvent;
import com.obrilix.sagosim.data.event.CallEvent;
import com.obrilix.sagosim.data.event.DialRecordDeleteEvent;
import com.obrilix.sagosim.data.event.DialRecordsDetailEvent;
import com.obrilix.sagosim.data.event.HomeFragmentRefreshEvent;
import com.obrilix.sagosim.data.event.StartBrotherEvent;
import com.obrilix.sagosim.dataHandler.SendTextDataHandler;
import com.obrilix.sagosim.db.DiaRecordDB;
import com.obrilix.sagosim.db.DiaRecordDao;
import com.obrilix.sagosim.ui.activity.CallingActivity;
import com.obrilix.sagosim.util.CallValidUtils;
import com.obrilix.sagosim.util.SDCardUtils;
import com.obrilix.sagosim.util.SharedPreferencesUtil;
import com.obrilix.sagosim.util.ToastUtils;
import com.obrilix.sagosim.widget.SettingDialog;
import com.obrilix.tencent.sagosim.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 拨号盘 记录
 */
public class DialRecordFragment extends SimpleFragment {

    @Bind(R.id.dial_records_list)
    public  RecyclerView recyclerView;
    @Bind(R.id.ptr_dial_records_refresh)
    public PtrClassicFrameLayout refreshLayout;
    @Bind(R.id.title_ope)
    public TextView ope;
    /**
     * Stays null until refreshUi handles the first successful reply, which is why the edit toggle
     * checks it first.
     */
    private DialRecordsAdapter dialRecordsAdapter;

    /**
     * Created in configViews; insertDB uses it to skip records whose uuid is already stored.
     */
    private DiaRecordDao diaRecordDao;

    /**
     * Backing list handed to the adapter; getBleData clears and refills it in place so the adapter
     * sees the new rows.
     */
    private ArrayList<RecordBean> recordNumbers = new ArrayList<>();

    public static DialRecordFragment newInstance() {

        return new DialRecordFragment();
    }

    /*----------------SimpleFragment override ----------*/
    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_dial_record;
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {

    }


    @Override
    protected void configViews() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        // Keeps horizontal drags from starting a pull-to-refresh.
        refreshLayout.disableWhenHorizontalMove(true);
        diaRecordDao = new DiaRecordDao(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in initDatas; without it the fragment would keep receiving
        // events after its view is gone.
        EventBus.getDefault().unregister(this);
    }

    private void requestData (){
        // The reply is handled asynchronously in getBleData, which is also what ends the refresh.
        if (AppInfo.isBleConnected){
            SendTextDataHandler.getInstance().addStartAndEnd(SendTextDataHandler.getInstance().format100016());
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * True while the list is in edit mode; while it is set the title control reads "cancel", and
     * the next tap leaves edit mode.
     */
    boolean ope_click;
    @OnClick(R.id.title_ope)
    public void click(View view){
        // Each tap flips the mode, updates the label and redraws every row so the adapter's edit
        // state shows.
        switch (view.getId()){
            case R.id.title_ope:
               if (!ope_click){
                   ope.setText(getString(R.string.cancel));
                   if (dialRecordsAdapter != null){
                       dialRecordsAdapter.isEdit(true);
                       dialRecordsAdapter.notifyDataSetChanged();
                   }
                   ope_click = true;
               }else{
                   ope.setText(getString(R.string.edit));
                   if (dialRecordsAdapter != null){
                       dialRecordsAdapter.isEdit(false);
                       dialRecordsAdapter.notifyDataSetChanged();
                   }
                   ope_click = false;
               }
               break;

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteRecord(final DialRecordDeleteEvent event){
        SettingDialog settingDialog = new SettingDialog(getContext(), new SettingDialog.Callback() {
            @Override
            public void callback() {
                // Sends the delete request for the event's number; the list is not edited locally
                // but rebuilt from the next reply.
                SendTextDataHandler.getInstance().addStartAndEnd(SendTextDataHandler.getInstance().format100029(event.number));
                ope_click = false;
                ope.setText(getString(R.string.edit));
                dialRecordsAdapter.isEdit(false);
                dialRecordsAdapter.notifyDataSetChanged();
                // After leaving edit mode, a refresh 100 ms later re-requests the records so the
                // deleted entry disappears.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.autoRefresh();
                    }
                },100);
            }
        });
        settingDialog.setContent(getString(R.string.are_sure_delete_dail_record));
        // Back presses and outside taps do not dismiss the dialog.
        settingDialog.setCancelable(false);
        settingDialog.show();
    }


    @Override
    protected void initDatas() {
        // Every Subscribe method in this class starts receiving events from here until
        // onDestroyView.
        EventBus.getDefault().register(this);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return super.checkCanDoRefresh(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // When disconnected, the spinner is closed at once because no reply will arrive to
                // end it.
                if (AppInfo.isBleConnected){
                    requestData();
                }else{
                    refreshLayout.refreshComplete();
                }
            }
        });


    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The first view of the page only loads when connected; otherwise it shows a toast and
        // leaves the list empty.
        if (!AppInfo.isBleConnected){
            ToastUtils.showShort(getString(R.string.ibox_not_connected));
        }else{
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // autoRefresh goes through onRefreshBegin, so this sends the first records
                    // request.
                    refreshLayout.autoRefresh();
                }
            },10);
        }
    }



    /**
     * 收到蓝牙的数据
     *
     * @param event <1>事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getBleData(BleReceiveTextEvent event) {
        String data = event.data;
        // A substring match on the raw text picks out the records reply; other messages on the
        // same channel pass through untouched.
        if (data.contains("\"action\":200016")){
            try{
                DialRecordsBean dialRecordsBean = gson.fromJson(data,DialRecordsBean.class);
                // 缓存拨号记录数据
                StaticData.setDialRecordsBean(dialRecordsBean);
                // Every record, duplicates included, goes to the database; only the displayed list
                // is deduplicated.
                insertDB(changeToDiaRecordDB(dialRecordsBean));

                ArrayList<RecordBean> recordNumbers = handleListNumber(dialRecordsBean.getData());

                this.recordNumbers.clear();
                this.recordNumbers.addAll(recordNumbers);
                refreshUi(this.recordNumbers);
                // Resets the unread-call counter and asks the home screen to redraw.
                SharedPreferencesUtil.getInstance().putInt("unread_call",0);
                EventBus.getDefault().post(new HomeFragmentRefreshEvent());
            }catch (JsonSyntaxException e){
                // Malformed JSON is written to the SD card, and the shown list and cache keep
                // their previous contents; the pull-to-refresh ends.
                SDCardUtils.writeToSDCard(data);
                // Ends the spinner here because refreshUi, which normally ends it, is skipped.
                refreshLayout.refreshComplete();
                return;
            }
        }


    }

    /**
     * 把需要添加的数据添加至数据库中
     */
    private void insertDB(List<DiaRecordDB> diaRecorddbs){
        // A null list, returned when the reply or its data is missing, stores nothing.
        if (diaRecorddbs != null){
            for (DiaRecordDB diaRecordDB : diaRecorddbs){
                // The uuid is the identity key, so repeated refreshes do not add the same record
                // twice.
                DiaRecordDB db = diaRecordDao.queryForUuid(diaRecordDB.getUuid());
                if (db == null){
                    diaRecordDao.add(diaRecordDB);
                }
            }
        }
    }


    /**
     * 更新界面
     * @param recordNumber
     */
    private void refreshUi(ArrayList<RecordBean> recordNumber){
        // Ends the refresh before the null check so the spinner stops even without a list view.
        refreshLayout.refreshComplete();
        if (recyclerView != null){
            if (dialRecordsAdapter == null){
                dialRecordsAdapter = new DialRecordsAdapter(recordNumber);
                recyclerView.setAdapter(dialRecordsAdapter);
            }else{
                // The adapter already holds this.recordNumbers, refilled by the caller, so a
                // redraw is enough.
                dialRecordsAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * 去重号码
     * @param data
     * @return
     */
    private ArrayList<RecordBean> handleListNumber(List<DialRecordsBean.DataBean> data ){

        ArrayList<RecordBean> tempRecords = new ArrayList<>();
        ArrayList<String> tempRecordsNumbers = new ArrayList<>();
        // A box with no call records sends no data list.
        if (data == null) {
            return tempRecords;
        }
        String number;
        // Keeps the first entry for each number in reply order; for example, numbers A, B, A yield
        // A then B, and A keeps the type, time and uuid of its first entry.
        for (int i=0;i<data.size();i++){
            number = data.get(i).getNumber();
            if (!tempRecordsNumbers.contains(number)){
                RecordBean recordBean = new RecordBean();
                recordBean.type = data.get(i).getType();
                recordBean.time = data.get(i).getTime();
                recordBean.uuid = data.get(i).getUuid();
                recordBean.number = data.get(i).getNumber();
                tempRecords.add(recordBean);
                tempRecordsNumbers.add(number);
            }
        }
        return tempRecords;
    }

    /**
     * 启动通话界面
     * @param event
     */
    @Subscribe (threadMode = ThreadMode.MAIN)
    public void startCallingActivity(CallEvent event){
        // Stops here when the call check fails, so nothing is sent and no screen opens.
        if (!CallValidUtils.callCheck()){
            return;
        }

        String name = event.nameAsPhoneNumber;
        String number = event.number;
        Intent intent = new Intent(_mActivity, CallingActivity.class);
        intent.putExtra("number",number);
        intent.putExtra("name",name);

        //告知硬件 打电话啦
        SendTextDataHandler.getInstance().addStartAndEnd(SendTextDataHandler.getInstance().format100001(number));
        startActivity(intent);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startRecordsDetail(DialRecordsDetailEvent event){
        String name = event.name;
        String number = event.number;

        // The detail page is opened by whoever handles StartBrotherEvent, not by this fragment.
        EventBus.getDefault().post(new StartBrotherEvent(DialDetailFragment.newInstance(number,name)));

    }



    /**
     * 历史拨号的bean转为 数据库的bean
     * @param dialRecordsBean
     * @return
     */
    private List<DiaRecordDB> changeToDiaRecordDB(DialRecordsBean dialRecordsBean){
        List<DiaRecordDB> list = null;
        // Returns null, not an empty list, when the reply or its data list is missing.
        if (dialRecordsBean != null &&dialRecordsBean.getData() != null ){
            // Each row repeats the value stored under localImei and the reply-level action, error
            // and record id, followed by its own per-call fields.
            String imei = SharedPreferencesUtil.getInstance().getString("localImei");
            list = new ArrayList<>();
            int action = dialRecordsBean.getAction();
            int error = dialRecordsBean.getError();
            int recordId = dialRecordsBean.getRecordId();

            List<DialRecordsBean.DataBean> data = dialRecordsBean.getData();
            for (DialRecordsBean.DataBean dataBean : data){
                DiaRecordDB dialRecordsdb = new DiaRecordDB();
                dialRecordsdb.setImei(imei);
                dialRecordsdb.setAction(action);
                dialRecordsdb.setError(error);
                dialRecordsdb.setRecordId(recordId);

                dialRecordsdb.setNumber(dataBean.getNumber());
                dialRecordsdb.setDuration(dataBean.getDuration());
                dialRecordsdb.setTime(dataBean.getTime());
                dialRecordsdb.setType(dataBean.getType());
                dialRecordsdb.setUuid(dataBean.getUuid());
                list.add(dialRecordsdb);
            }
        }
        return list;
    }
}
