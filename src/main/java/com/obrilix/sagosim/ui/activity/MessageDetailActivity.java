/*
 * Shows one conversation with a phone number and sends, copies, forwards and deletes its messages
 * through a presenter, while Bluetooth replies arrive as events. initData reads the number from
 * the intent and resolves a display name, and configView relies on both to set the title and the
 * adapter and then asks the presenter for the stored messages. Each sent message gets one random
 * UUID, which links the presenter's send, the row added to the list and the saved database copy.
 * Deletion takes two steps: the context menu sends a request, and the row and database record are
 * removed only when a reply with action 200028 and error 0 arrives.
 */
package com.obrilix.sagosim.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.JsonSyntaxException;
import com.obrilix.sagosim.App.AppInfo;
import com.obrilix.sagosim.adapter.MessageDetailAdapter;
import com.obrilix.sagosim.base.BaseActivity;
import com.obrilix.sagosim.dagger.component.AppComponent;
import com.obrilix.sagosim.dagger.component.DaggerActivityComponent;
import com.obrilix.sagosim.data.bean.MessageStatusBean;
import com.obrilix.sagosim.data.event.BleReceiveTextEvent;
import com.obrilix.sagosim.db.MessageDao;
import com.obrilix.sagosim.db.MessageDataDB;
import com.obrilix.sagosim.db.MessageDataDB3;
import com.obrilix.sagosim.ui.contract.MessageDetailContract;
import com.obrilix.sagosim.ui.fragment.MessageAboutFragment;
import com.obrilix.sagosim.ui.fragment.MessageDetailFragment;
import com.obrilix.sagosim.ui.fragment.NewMessageFragment;
import com.obrilix.sagosim.ui.presenter.MessageDetailPresenter;
import com.obrilix.sagosim.util.ContactsUtils;
import com.obrilix.sagosim.util.SDCardUtils;
import com.obrilix.sagosim.util.SharedPreferencesUtil;
import com.obrilix.sagosim.util.ToastUtils;
import com.obrilix.tencent.sagosim.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageDetailActivity extends BaseActivity<MessageDetailPresenter>implements MessageDetailContract.View {

    /**
     * Rows added on this screen. A long click indexes this list by adapter position, so its order
     * must match the adapter's rows.
     */
    private List<MessageDataDB> messageDataDBs = new ArrayList<>();
    private MessageDetailAdapter adapter;
    @Bind(R.id.message_detail_listview)
    public ListView listview;
    @Bind(R.id.title_message_number)
    public TextView title_number;
    @Bind(R.id.send_data)
    public EditText sendData;
    private String number;
    private String nameAsPhoneNumber;
    SimpleDateFormat spdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Content and UUID of the last long-pressed row. The context-menu actions and the later delete
     * reply act on these values, so a newer long press changes the target.
     */
    private String clickItem;
    private MessageDao messageDao;
    private String clickUUID;

    private int position;

    @Override
    protected void setupAppcomponent(AppComponent appComponent) {
        DaggerActivityComponent.builder()
                .appComponent(appComponent)
                .build()
                .inject(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message_detail;
    }

    /**
     * Builds a MessageDetailFragment, not this activity, and passes the number under the "number"
     * argument key.
     */
    public static MessageDetailFragment newInstance(String number) {

        Bundle args = new Bundle();
        args.putString("number", number);
        MessageDetailFragment fragment = new MessageDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void configView() {
        title_number.setText(nameAsPhoneNumber);
        adapter = new MessageDetailAdapter(number);
        listview.setAdapter(adapter);

        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("onItemLongClick", "onItemLongClick: " + position);
                MessageDetailActivity.this.position = position;
                clickItem = messageDataDBs.get(position).getContent();
                clickUUID = messageDataDBs.get(position).getUuid();
                // Returning false leaves the long press unconsumed, so the context menu registered
                // below still opens after the row's content and UUID have been recorded.
                return false;
            }

        });
        registerForContextMenu(listview);
        requestData();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.context_menu, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.transmit:
                transmitData();
                return true;
            case R.id.delete:
                // Deletion needs the Bluetooth link because the request goes to the box. Without
                // the link, a toast is shown and the item falls through to the default handling.
                if (!AppInfo.isBleConnected) {
                    ToastUtils.showShortSafe(R.string.ibox_not_connected);
                    return super.onContextItemSelected(item);
                }
                // This only sends the request. The row goes away in deleteAfterSuccess once the
                // success reply comes back.
                mPresenter.deleteData(clickUUID);
                return true;
            case R.id.copy:
                mPresenter.copyData(clickItem);
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    private void transmitData() {
        start(NewMessageFragment.newInstance(clickItem,null,null));
    }

    @Override
    protected void initData() {
        messageDao =new MessageDao(this);
        number = getIntent().getStringExtra("number");
        nameAsPhoneNumber = ContactsUtils.getNameAsPhoneNumber(this, number);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void requestData() {
        mPresenter.queryForMessage(number,messageDao);
    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void complete() {

    }

    @OnClick({R.id.send, R.id.title_ope})
    public void send(View view) {
        switch (view.getId()) {
            case R.id.title_ope:
                start(MessageAboutFragment.newInstance(number));
                break;
            case R.id.send:
                String content = sendData.getText().toString();
                // Checks run in order: link, then empty text, then SIM state. The first failure
                // shows its toast, and nothing is sent or saved. A null SIM value counts the same
                // as no subscription.
                if (!AppInfo.isBleConnected) {
                    ToastUtils.showShortSafe(R.string.ibox_not_connected);
                    return;
                }
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showShortSafe(R.string.content_should_not_be_null);
                    return;
                }
                if("non Subscription".equals(AppInfo.simCard) || AppInfo.simCard == null){
                    ToastUtils.showShortSafe(R.string.no_sim_card);
                    return;
                }
                // The send, the list row and the saved row share one UUID and one timestamp, so a
                // later delete by UUID finds both the row and the record.
                String uuid = UUID.randomUUID().toString();
                mPresenter.sendMessage(number, uuid, content);
                String date = spdf.format(new Date());
                updateView(content, uuid, date);
                mPresenter.saveSendMessageToLocalDB(uuid, content, number, date);

                break;
        }
    }

    /**
     * The row takes the box's imei, as its saved copy does.
     */
    private void updateView(String content, String uuid, String date) {
        MessageDataDB messageDataDB = new MessageDataDB();
        messageDataDB.setContent(content);
        messageDataDB.setTime(date);
        Log.i("updateView", "updateView: " + date);
        messageDataDB.setUuid(uuid);
        messageDataDB.setType(MessageDetailAdapter.SEND_TYPE);
        messageDataDB.setImei(SharedPreferencesUtil.getInstance().getString("localImei"));
        // Clears the input, then hands the whole list, now with the new row at its end, to the
        // adapter.
        sendData.setText("");
        messageDataDBs.add(messageDataDB);
        adapter.addData(messageDataDBs);
    }

    @Override
    public void showList(List<MessageDataDB3> messageDataDBs) {
        if (messageDataDBs != null && messageDataDBs.size() > 0) {
        }
    }

    @Override
    public void showList2(List<MessageDataDB> messageDataDBs) {

    }


    /**
     * 处理蓝牙推送过来的数据
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bleData(BleReceiveTextEvent event) {
        String data = event.data;
        // Replies are matched by substring on the raw JSON text. The two action checks are
        // independent, so one message could trigger both.
        if (data.contains("\"action\":200028")) {
            try {
                MessageStatusBean statusBean = gson.fromJson(data, MessageStatusBean.class);
                if (statusBean.getError() == 0) {
                    Log.i("deleteData", "messageDataDBs: " + statusBean.toString());
                    deleteAfterSuccess();
                }

            } catch (JsonSyntaxException e) {
                // Text that fails to parse as a status reply is written to the SD card.
                SDCardUtils.writeToSDCard(data);
            }
        }
        if (data.contains("\"action\":300002")){
            Log.i("deleteData", "300002: "+data);
            // Waits 500 ms on the activity's handler, then reloads the conversation from the
            // database.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestData();
                }
            },500);

        }


    }

    private void deleteAfterSuccess() {
        // Drops the list row whose UUID equals clickUUID and refreshes the adapter, then deletes
        // the first database record found for that UUID.
        for (int i=0;i<messageDataDBs.size();i++){
            MessageDataDB messageDataDB=messageDataDBs.get(i);
            if (messageDataDB.getUuid().equals(clickUUID)){
                messageDataDBs.remove(i);
                adapter.addData(messageDataDBs);
            }

        }
        List<MessageDataDB> deletelist=messageDao.queryForUuid(clickUUID);
        Log.i("deleteData", "messageDataDBs: "+deletelist);
        if (deletelist!=null)messageDao.delete(deletelist.get(0));

    }
}
