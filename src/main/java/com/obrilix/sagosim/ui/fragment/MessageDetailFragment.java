/*
 * Shows the conversation with one number and lets the user send, forward, copy and delete texts
 * over a Bluetooth link. newInstance stores the number in the arguments, and initDatas reads it
 * back and registers for events. configViews sets up the list, and onEnterAnimationEnd loads rows
 * either by a pull refresh or from the local database, depending on AppInfo.ibox_type. The
 * presenter delivers rows through showList and showList2, while bleData merges device replies into
 * the shared messageDataDBs list and re-feeds the adapter after each change.
 */
package com.obrilix.sagosim.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.blankj.utilcode.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obrilix.sagosim.App.AppInfo;
import com.obrilix.sagosim.adapter.MessageDetailAdapter;
import com.obrilix.sagosim.base.BaseFragment;
import com.obrilix.sagosim.data.bean.MessageListBean;
import com.obrilix.sagosim.data.bean.MessageListBean2;
import com.obrilix.sagosim.data.bean.MessageStatusBean;
import com.obrilix.sagosim.data.bean.SendMessageResultBean;
import com.obrilix.sagosim.data.event.BleReceiveTextEvent;
import com.obrilix.sagosim.data.event.HomeFragmentRefreshEvent;
import com.obrilix.sagosim.db.MessageDataDB;
import com.obrilix.sagosim.db.MessageDataDB3;
import com.obrilix.sagosim.ui.contract.MessageDetailContract;
import com.obrilix.sagosim.ui.presenter.MessageDetailPresenter;
import com.obrilix.sagosim.util.ContactsUtils;
import com.obrilix.sagosim.util.SDCardUtils;
import com.obrilix.sagosim.util.SharedPreferencesUtil;
import com.obrilix.sagosim.util.ToastUtils;
import com.obrilix.sagosim.util.Utils;
import com.obrilix.tencent.sagosim.R;
import com.markmao.pulltorefresh.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageDetailFragment extends BaseFragment<MessageDetailPresenter> implements MessageDetailContract.View, XListView.IXListViewListener {


    @Bind(R.id.message_detail_listview)
    public XListView listview;
    @Bind(R.id.title_message_number)
    public TextView title_number;

    @Bind(R.id.send_data)
    public EditText sendData;
    private MessageDetailAdapter adapter;

    /**
     * Full date-and-seconds pattern used as the time of rows created by send; getTime uses a
     * shorter pattern for the refresh label.
     */
    SimpleDateFormat spdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Rows currently shown. Every path that changes this list then hands the whole list to
     * adapter.addData, and the long-press listener also indexes into it.
     */
    private List<MessageDataDB> messageDataDBs = new ArrayList<>();

    /**
     * Conversation number read from the arguments; the 300002 branch of bleData keeps only rows
     * whose number equals it.
     */
    private String number;

    /**
     * The number travels in the arguments Bundle under the key "number", which is the key
     * initDatas reads it back with.
     */
    public static MessageDetailFragment newInstance(String number) {

        Bundle args = new Bundle();
        MessageDetailFragment fragment = new MessageDetailFragment();
        args.putString("number", number);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Display name for number, filled in initDatas and used as the title text in configViews.
     */
    private String nameAsPhoneNumber;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.detachView();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_message_detail;
    }

    @Override
    protected void initInject() {
        getFragmentComponent().inject(this);
    }

    @Override
    protected void configViews() {

        title_number.setText(nameAsPhoneNumber);
        adapter = new MessageDetailAdapter(number);
        // Pull-to-refresh is offered only when ibox_type is "11", the same case in which
        // onEnterAnimationEnd starts a refresh instead of reading the local database.
        if ("11".equals(AppInfo.ibox_type)) {
            listview.setPullRefreshEnable(true);
        } else {
            listview.setPullRefreshEnable(false);
        }
        listview.setPullLoadEnable(false);
        listview.setAutoLoadEnable(true);
        listview.setXListViewListener(this);
        listview.setRefreshTime(getTime());
        listview.setAdapter(adapter);
        // Long-press only records the chosen row and returns false, so the press is not consumed
        // and the registered context menu opens; onContextItemSelected then acts on clickItem and
        // clickUUID.
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.i("onItemLongClick", "onItemLongClick: " + l + "messageDataDBs size " + messageDataDBs.size());
                position = i;
                // The row is taken from messageDataDBs at index l, the item id reported for the
                // pressed view.
                clickItem = messageDataDBs.get((int) l).getContent();
                clickUUID = messageDataDBs.get((int) l).getUuid();
                return false;
            }
        });

        // Registering the list makes long-presses open the menu inflated in onCreateContextMenu.
        registerForContextMenu(listview);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = _mActivity.getMenuInflater();
        inflater.inflate(R.menu.context_menu, menu);
    }

    private String clickItem;
    private String clickUUID;
    private int position;

    /**
     * Copy works without the link. Delete requires AppInfo.isBleConnected and hands clickUUID to
     * the presenter; the row leaves the list only in deleteAfterSuccess, after a reply with error
     * 0.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.transmit: //转发
                transmitData();
                return true;
            case R.id.copy:    //复制
                mPresenter.copyData(clickItem);
                return true;
            case R.id.delete:   //删除
                if (!AppInfo.isBleConnected) {
                    ToastUtils.showShortSafe(R.string.ibox_not_connected);
                    return super.onContextItemSelected(item);
                }
                mPresenter.deleteData(clickUUID);
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    private void transmitData() {
        // Forwards by opening NewMessageFragment with the long-pressed text as its first argument
        // and the other two left null.
        start(NewMessageFragment.newInstance(clickItem, null, null));
    }


    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // For type "11", rows come from a refresh through the list's listener (onRefresh calls
        // requestData); otherwise the presenter reads saved rows for number.
        if ("11".equals(AppInfo.ibox_type)) {
            listview.autoRefresh();
        } else {
            mPresenter.getMessageFromLocalDB(number);
        }
    }

    @Override
    protected void initDatas() {
        // Registered here and unregistered in onDestroy, so bleData receives device replies for
        // the fragment's whole lifetime.
        EventBus.getDefault().register(this);
        Bundle arguments = getArguments();
        number = arguments.getString("number");
        nameAsPhoneNumber = ContactsUtils.getNameAsPhoneNumber(getContext(), number);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mPresenter.detachView();
    }


    public void requestData() {
        mPresenter.requestMessageFromBle(number);
    }

    @Override
    public void showError(String msg) {
    }

    @Override
    public void complete() {

    }

    @OnClick({R.id.title_ope, R.id.send})
    public void send(View view) {
        switch (view.getId()) {
            case R.id.title_ope:
                start(MessageAboutFragment.newInstance(number));
                break;
            case R.id.send:
                String content = sendData.getText().toString();
                // The checks run in order: link up, non-empty text, then SIM present (not null and
                // not the non_subscription string). The first failure shows its toast, and nothing
                // is sent.
                if (!AppInfo.isBleConnected) {
                    ToastUtils.showShortSafe(R.string.ibox_not_connected);
                    return;
                }
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showShortSafe(R.string.content_should_not_be_null);
                    return;
                }
                if (getString(R.string.non_subscription).equals(AppInfo.simCard)||AppInfo.simCard == null) {
                    ToastUtils.showShortSafe(R.string.no_sim_card);
                    return;
                }
                // The random uuid ties the outgoing message to its later 200005 result in bleData
                // and to the saved row.
                String uuid = UUID.randomUUID().toString();
                mPresenter.sendMessage(number, uuid, content);
                String time = spdf.format(new Date());
                // The row is shown at once, before any result arrives, and is then saved with the
                // same uuid and time.
                updateView(content, uuid, time);
                mPresenter.saveSendMessageToLocalDB(uuid, content, number, time);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the outgoing row locally with status "-1" and the stored localImei, clears the input
     * box, appends the row and scrolls to the end. The 200005 handler later overwrites the status
     * by uuid.
     */
    private void updateView(String content, String uuid, String time) {
        MessageDataDB messageDataDB = new MessageDataDB();
        messageDataDB.setContent(content);
        String localImei = SharedPreferencesUtil.getInstance().getString("localImei");
        Log.i("updateView", "updateView: " + time);
        messageDataDB.setTime(time);
        messageDataDB.setType(MessageDetailAdapter.SEND_TYPE);
        messageDataDB.setUuid(uuid);
        messageDataDB.setImei(localImei);
        messageDataDB.setStatus("-1");
        sendData.setText("");
        messageDataDBs.add(messageDataDB);
        adapter.addData(messageDataDBs);
        scrollToLast();
    }

    /**
     * Selects the last index to bring the newest row into view; for example, 5 rows select index
     * 4.
     */
    private void scrollToLast() {
        if (listview != null && adapter != null)
            listview.setSelection(adapter.getCount() - 1);
    }


    @Override
    public void showList2(final List<MessageDataDB> messageDataDBs) {
        // List and adapter changes are posted with runOnUiThread, so this method can be called
        // from any thread.
        _mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Replaces rather than merges: the list is cleared and refilled with the given
                // rows.
                MessageDetailFragment.this.messageDataDBs.clear();
                MessageDetailFragment.this.messageDataDBs.addAll(messageDataDBs);
                adapter.addData(MessageDetailFragment.this.messageDataDBs);
            }
        });
    }

    @Override
    public void showList(final List<MessageDataDB3> messageDataDBs) {
        // A null or empty result returns early, and onLoad below is then not reached, so a running
        // refresh indicator is left as it is.
        if (messageDataDBs == null || messageDataDBs.size() <= 0) {
            return;
        }
        LogUtils.v("showList" + MessageDetailFragment.this.messageDataDBs.toString());
        _mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onLoad();
                MessageDetailFragment.this.messageDataDBs.clear();
                // The presenter converts the MessageDataDB3 rows before they replace the shown
                // rows.
                MessageDetailFragment.this.messageDataDBs.addAll(mPresenter.changeToMessageDataDB(messageDataDBs));
                adapter.addData(MessageDetailFragment.this.messageDataDBs);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bleData(BleReceiveTextEvent event) {
        String data = event.data;
        // Delete result: only error 0 removes the row chosen by the last long-press.
        if (data.contains("\"action\":200028")) {
            try {
                MessageStatusBean statusBean = gson.fromJson(data, MessageStatusBean.class);
                if (0 == statusBean.getError()) {
                    Log.i("deleteData", "messageDataDBs: " + statusBean.toString());
                    deleteAfterSuccess();
                }
            } catch (JsonSyntaxException jse) {
                SDCardUtils.writeToSDCard(data);
            }
        }
        //消息读取
        if (data.contains("\"action\":300002")) {
            Log.i("reciveData", "300002: " + data);
            final String jsonData = event.data;
            // Parsing and merging run 500 ms later on mHandler rather than inside the event call.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        MessageListBean messageListBean = gson.fromJson(jsonData, MessageListBean.class);
                        if (messageListBean != null && messageListBean.getData() != null && messageListBean.getData().size() > 0) {
                            List<MessageDataDB> messageDataDBs = mPresenter.changeToMessageDataDB(messageListBean);
                            for (MessageDataDB messageDataDB : messageDataDBs) {
                                // A row is added only if the list does not already contain it (by
                                // equals) and it belongs to this number. Each such row also marks
                                // the number read and posts a home refresh event.
                                if (!MessageDetailFragment.this.messageDataDBs.contains(messageDataDB) && number.equals(messageDataDB.getNumber())) {
                                    MessageDetailFragment.this.messageDataDBs.add(messageDataDB);
                                    mPresenter.markIsRead(number);
                                    EventBus.getDefault().post(new HomeFragmentRefreshEvent());
                                }
                            }
                            adapter.addData(MessageDetailFragment.this.messageDataDBs);
                            scrollToLast();
                        }
                    } catch (JsonSyntaxException jse) {
                        SDCardUtils.writeToSDCard(data);
                    }
                }
            }, 500);
        }
        // This branch always stops the refresh indicator. Unless Utils.request100043FromList is
        // set, it merges rows that are not already present (by equals), never clearing the list,
        // and saves the parsed reply through the presenter.
        if (event.data.contains("\"action\":200043")) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onLoad();
                    if (!Utils.request100043FromList) {
                        try {
                            MessageListBean2 messageListBean2 = new Gson().fromJson(event.data, MessageListBean2.class);
                            List<MessageDataDB> dbs = mPresenter.changeToMessageDataDB(messageListBean2);
                            for (MessageDataDB messageDataDB : dbs) {
                                if (!MessageDetailFragment.this.messageDataDBs.contains(messageDataDB)) {
                                    MessageDetailFragment.this.messageDataDBs.add(messageDataDB);
                                }
                            }
                            adapter.addData(MessageDetailFragment.this.messageDataDBs);
                            mPresenter.saveToDB(messageListBean2);
                        } catch (JsonSyntaxException jse) {
                            SDCardUtils.writeToSDCard(data);
                        }
                    }
                }
            }, 500);
        }
        // Send result: the row with the same uuid, compared ignoring case, takes the reply's error
        // value as its status, and so does its saved row.
        if (event.data.contains("\"action\":200005")) {
            SendMessageResultBean sendMessageResultBean = new Gson().fromJson(event.data, SendMessageResultBean.class);
            if (sendMessageResultBean != null && sendMessageResultBean.getUuid() != null) {
                for (MessageDataDB messageDataDB : messageDataDBs) {
                    if (sendMessageResultBean.getUuid().equalsIgnoreCase(messageDataDB.getUuid())) { //匹配到具体消息
                        messageDataDB.setStatus(sendMessageResultBean.getError()); //更新状态
                        adapter.addData(messageDataDBs);
                    }
                }
                mPresenter.updateStatusDB(sendMessageResultBean.getUuid(), sendMessageResultBean.getError());
            }
        }
    }

    /**
     * Removes rows whose uuid equals clickUUID and refreshes the adapter, then deletes the saved
     * row through the presenter. clickUUID must still hold the uuid from the long-press that
     * started the delete.
     */
    private void deleteAfterSuccess() {
        for (int i = 0; i < messageDataDBs.size(); i++) {
            MessageDataDB messageDataDB = messageDataDBs.get(i);
            if (messageDataDB.getUuid().equals(clickUUID)) {
                messageDataDBs.remove(i);
                adapter.addData(messageDataDBs);
            }
        }
        mPresenter.deleteDataDB(clickUUID);
    }


    private String getTime() {
        // Month-day hour:minute label for the refresh header; a new format is built on each call.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date());
    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh asks the presenter to fetch this number's messages over Bluetooth.
        requestData();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Stops both list indicators and stamps the current time as the refresh time; nothing happens
     * when listview is null.
     */
    private void onLoad() {
        if (listview != null) {
            listview.stopRefresh();
            listview.stopLoadMore();
            listview.setRefreshTime(getTime());
        }
    }
}
