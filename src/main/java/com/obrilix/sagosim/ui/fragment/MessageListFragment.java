/*
 * Shows a message list that is filled from replies arriving over BLE as JSON text and from the
 * presenter's database queries, and lets the user select, mark as read or delete entries.
 * Pull-to-refresh and load-more ask the presenter for data, and each also schedules a delayed
 * stopOnLoad in case no reply comes back. EventBus replies are routed by the action value found in
 * the text, and each branch changes the shared data list in place and then notifies the adapter.
 * An edit mode, toggled from the title, shows the check boxes and the bottom bar, and checkChanged
 * events from the adapter decide which bottom buttons are active. mHandler callbacks are cleared
 * in onDestroyView and onDestroy so delayed work does not reach a torn-down view.
 */
package com.obrilix.sagosim.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.blankj.utilcode.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obrilix.sagosim.App.AppInfo;
import com.obrilix.sagosim.base.BaseFragment;
import com.obrilix.sagosim.data.bean.MessageListBean;
import com.obrilix.sagosim.data.bean.MessageListBean2;
import com.obrilix.sagosim.data.bean.ReadMessageResultBean;
import com.obrilix.sagosim.data.bean.SendMessageResultBean;
import com.obrilix.sagosim.data.event.BleReceiveTextEvent;
import com.obrilix.sagosim.data.event.HomeFragmentRefreshEvent;
import com.obrilix.sagosim.data.event.MessageCheckChangeEvent;
import com.obrilix.sagosim.data.event.RefreshEvent;
import com.obrilix.sagosim.db.MessageDao;
import com.obrilix.sagosim.db.MessageDataDB;
import com.obrilix.sagosim.db.MessageDataDB2;
import com.obrilix.sagosim.ui.adapter.MessageListAdapter2;
import com.obrilix.sagosim.ui.contract.MessageContract;
import com.obrilix.sagosim.ui.presenter.MessageDetailPresenter;
import com.obrilix.sagosim.ui.presenter.MessagePresenter;
import com.obrilix.sagosim.util.SDCardUtils;
import com.obrilix.sagosim.util.SharedPreferencesUtil;
import com.obrilix.sagosim.util.ToastUtils;
import com.obrilix.sagosim.util.Utils;
import com.obrilix.tencent.sagosim.R;
import com.markmao.pulltorefresh.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * MessagePresenter is injected through initInject and sends the requests; this class is its view
 * and receives the results through showList, showList2 and the reset methods.
 */
public class MessageListFragment extends BaseFragment<MessagePresenter> implements AdapterView.OnItemClickListener, MessageContract.View, XListView.IXListViewListener {

    /**
     * Created in configViews and passed to the presenter's delete together with the current lists.
     */
    public MessageDao messageDao;

    @Bind(R.id.message_mark_read_layout)
    public TextView message_mark_read_layout;
    @Bind(R.id.message_del_layout)
    public TextView message_del_layout;
    @Bind(R.id.message_recylerview)
    public XListView listView;
    @Bind(R.id.title_img)
    public ImageView title_img;
    /**
     * The list instance handed to MessageListAdapter2 in configViews; every update changes its
     * contents in place and then calls notifyDataSetChanged. It is volatile because presenter
     * callbacks can start on other threads before they hop to the UI thread.
     */
    public volatile List<MessageDataDB> data = new ArrayList<>();

    private MessageListAdapter2 adapter;

    public String imei;

    /**
     * Set by showList, and pointed at data itself after a 200043 reply or before a delete when
     * ibox_type is "11"; it is then passed to the presenter's delete.
     */
    private List<MessageDataDB> allMessage;
    @Bind(R.id.message_bottom_container)
    RelativeLayout bottom_container;
    @Bind(R.id.title_opt)
    TextView title_text;

    /**
     * Milliseconds before stopOnLoad ends the refresh or load-more spinner if no reply has stopped
     * it first.
     */
    private int stopOnLoadDelayedTime = 6000;

    public static MessageListFragment newInstance() {
        return new MessageListFragment();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_message_list2;
    }

    @Override
    protected void initInject() {
        getFragmentComponent().inject(this);
    }

    @Override
    protected void configViews() {
        // Pull-to-refresh starts enabled and load-more disabled; stopOnLoad later re-enables
        // load-more only when ibox_type is "11".
        messageDao = new MessageDao(getContext());
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setRefreshTime(getTime());
        adapter = new MessageListAdapter2(data);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending stopOnLoad timeouts, the delayed auto-refresh and delayed 300002
        // processing so none of them run after the fragment is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshEvent event) {
        // Clears onRefresh so that the following 200043 reply appends rows instead of clearing the
        // list first.
        onRefresh = false;
        mPresenter.requestMessageFromBle();
    }

    @Override
    protected void initDatas() {
        // Registered here and unregistered in onDestroyView, so the @Subscribe methods receive
        // events only while the view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacksAndMessages(null);
        // The presenter is detached after unregistering, so no further EventBus replies reach it
        // through this view.
        mPresenter.detachView();

    }

    @Override
    public void showError(String msg) {
        // A failed request only stops the spinners; the list keeps whatever it already shows.
        stopOnLoad();
    }

    @Override
    public void complete() {

    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // Starts the list's automatic refresh 10 ms after the enter animation, on mHandler, so it
        // is dropped if the view is destroyed first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.autoRefresh();
            }
        },10);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageListFromBle(BleReceiveTextEvent event) {
        // Held in a final local so that the Runnables below can read the text; each if below is
        // independent, so text containing several action values runs several branches.
        final String jsonData = event.data;

        if (event.data.contains("\"action\":200033")) {//标记已读
            _mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Every row whose number equals the reply's number gets the read flag "0" when
                    // ibox_type is "11" and "1" otherwise; badly formed JSON is written to the SD
                    // card instead of failing.
                    try {
                        ReadMessageResultBean resultBean = new Gson().fromJson(jsonData, ReadMessageResultBean.class);
                        String numbers = resultBean.getNumber();
                        if (null != numbers) {
                            for (MessageDataDB messageDataDB : data) {
                                if (numbers.equals(messageDataDB.getNumber())) {
                                    if ("11".equals(AppInfo.ibox_type)) {
                                        messageDataDB.setRead("0");
                                    } else {
                                        messageDataDB.setRead("1");
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        SDCardUtils.writeToSDCard(jsonData);
                    }
                }
            });

        }
        // Send-result reply: the saved row of a message sent from the compose screen takes its
        // status, and the stored messages for this uuid go to the top of the list.
        if (event.data.contains("\"action\":200005")) {
                    try {
                        // updateStatusDB stores the reply's error value as the status of the row
                        // with this uuid before the rows for that uuid are read back.
                        SendMessageResultBean bean = new Gson().fromJson(event.data, SendMessageResultBean.class);
                        if (bean != null && bean.getUuid() != null) {
                            new MessageDetailPresenter(Utils.getContext()).updateStatusDB(bean.getUuid(), bean.getError());
                            List<MessageDataDB> messageDataDBs = mPresenter.requestMessageFromUuid(bean.getUuid());
                            LogUtils.v("messageDataDBs size" + messageDataDBs.size());
                            if (messageDataDBs.size() > 0) {
                                for (MessageDataDB next : data) {
                                    // The first list entry whose number matches the first stored
                                    // row is removed and all stored rows go to index 0, then the
                                    // method returns. Example: data [A(n1), B(n2)] and stored
                                    // [C(n2)] give [C, A]. If the first stored row is null, the
                                    // first entry is replaced.
                                    MessageDataDB messageDataDB = messageDataDBs.get(0);
                                    if (messageDataDB == null || next.getNumber().equals(messageDataDB.getNumber())) {
                                        data.remove(next);
                                        data.addAll(0, messageDataDBs);
                                        adapter.notifyDataSetChanged();
                                        return;
                                    }

                                }

                            }
                            // No entry shared the number, so the stored rows are added at the top
                            // without removing anything.
                            data.addAll(0, messageDataDBs);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JsonSyntaxException e) {
                        SDCardUtils.writeToSDCard(event.data);
                    }
        }
        if (event.data.contains("\"action\":200006")) {
            try {
                MessageListBean messageListBean = new Gson().fromJson(event.data, MessageListBean.class);
                // The whole reply is saved through the presenter, and the home screen is told to
                // refresh its counts; the list itself is not changed here.
                mPresenter.saveToDB(messageListBean);
                EventBus.getDefault().post(new HomeFragmentRefreshEvent());
            } catch (JsonSyntaxException e) {
                SDCardUtils.writeToSDCard(event.data);
            }
        }
        // Handled only while Utils.request100043FromList is set.
        if (event.data.contains("\"action\":200043") && Utils.request100043FromList) {
            try {

                final MessageListBean2 messageListBean2 = new Gson().fromJson(event.data, MessageListBean2.class);
                if (messageListBean2 != null && messageListBean2.getData() != null) {
                    int messageNoRead = messageListBean2.getNoReadCount();
                    // The reply's unread count is stored under "unread_message" before the home
                    // screen is asked to refresh, so the home screen reads the new value.
                    SharedPreferencesUtil.getInstance().putInt("unread_message", messageNoRead);
                    EventBus.getDefault().post(new HomeFragmentRefreshEvent());

                    // onRefresh is true after a pull-to-refresh, so that reply replaces the list;
                    // after load-more or a RefreshEvent it is false and rows are appended.
                    if (onRefresh) {
                        data.clear();
                    }
                    if (messageListBean2.getData().getTotalResult() == 0) {
                        ToastUtils.showShort(R.string.has_no_data);
                    }
                }

                // This subscriber already runs on the main thread, so runOnUiThread runs the block
                // at once rather than queueing it.
                _mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<MessageDataDB> changedList = mPresenter.changeToMessageDataDB(messageListBean2);
                        // Rows already in the list, as judged by MessageDataDB.equals, are
                        // skipped, so repeated pages do not add the same row twice.
                        for (MessageDataDB db : changedList) {
                            if (!data.contains(db)) {
                                data.add(db);
                            }

                        }
                        // allMessage now refers to the same list as data, not a copy, so later
                        // changes to data also show through allMessage.
                        allMessage = data;
                        adapter.notifyDataSetChanged();

                        stopOnLoad();
                        // Saving happens after the list is shown, so the UI does not wait on the
                        // database write.
                        mPresenter.saveToDB(messageListBean2);
                    }
                });

            } catch (JsonSyntaxException e) {
                SDCardUtils.writeToSDCard(event.data);
            }
        }
        // Processed 500 ms later on mHandler, and the uuid of every entry is looked up in turn.
        if (event.data.contains("\"action\":300002")) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    try {
                        MessageListBean messageListBean = gson.fromJson(jsonData, MessageListBean.class);
                        if (messageListBean != null && messageListBean.getData() != null && messageListBean.getData().size() > 0) {
                            for (MessageListBean.DataBean bean : messageListBean.getData()) {
                                List<MessageDataDB> messageDataDBs = mPresenter.requestMessageFromUuid(bean.getUuid());

                                if (messageDataDBs != null) {

                                    // For each list index the stored rows are scanned; a row with
                                    // the same number replaces that entry at the top and leaves
                                    // the stored list. Example: data [A(n1), B(n2)] and stored
                                    // [X(n2)]: index 0 finds nothing, index 1 matches, giving [X,
                                    // A] with nothing left. Unmatched stored rows are then added
                                    // at the top.
                                    for (int i = 0; i < data.size(); i++) {
                                        for (MessageDataDB dataDB : messageDataDBs) {
                                            MessageDataDB ddb = data.get(i);
                                            if (ddb.getNumber().equals(dataDB.getNumber())) {
                                                data.remove(i);
                                                data.add(0, dataDB);
                                                messageDataDBs.remove(dataDB);
                                                break;
                                            }

                                        }
                                    }
                                    data.addAll(0, messageDataDBs);
                                    adapter.notifyDataSetChanged();
                                }
                            }


                        }
                    } catch (JsonSyntaxException e) {
                        SDCardUtils.writeToSDCard(event.data);
                    }
                }
            }, 500);
        }

    }

    @Override
    public void showList2(final List<MessageDataDB2> queryMessageDataDBs) {
        // The log call runs on the calling thread, before the hop to the UI thread, and needs a
        // non-null list.
        LogUtils.v("showList2 " + queryMessageDataDBs.toString());
        _mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopOnLoad();
                // The list is cleared and refilled in the same UI block, so the adapter never
                // renders a half-built list.
                data.clear();
                data.addAll(mPresenter.changeToMessageDataDB(queryMessageDataDBs));
                adapter.notifyDataSetChanged();

            }
        });

    }

    @Override
    public void showList(final List<MessageDataDB> data, final List<MessageDataDB> allMessage) {
        LogUtils.v("showList ");

        // A null list empties the display; allMessage is left as it was in that case.
        if (data == null) {
            _mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MessageListFragment.this.data.clear();
                    adapter.notifyDataSetChanged();
                    stopOnLoad();

                }
            });
        } else {
            // allMessage is assigned on the calling thread, while the visible list changes only
            // inside the UI-thread block.
            this.allMessage = allMessage;
            _mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MessageListFragment.this.data.clear();
                    // The new rows are copied into the existing field list rather than replacing
                    // the reference, so the adapter keeps seeing the same list.
                    MessageListFragment.this.data.addAll(data);
                    adapter.notifyDataSetChanged();
                    stopOnLoad();

                }
            });


        }
    }

    /**
     * Leaves edit mode directly on the current thread; resetDeleteStatus does the same work but
     * posts it to the UI thread.
     */
    @Override
    public void resetMarkStatus() {
        bottom_container.setVisibility(View.GONE);
        title_text.setText(R.string.edit);
        showCheckGoneView();
        isEdit = false;
    }

    @Override
    public void resetDeleteStatus() {
        _mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bottom_container.setVisibility(View.GONE);
                title_text.setText(R.string.edit);
                showCheckGoneView();
                isEdit = false;
            }
        });

    }


    @OnClick({R.id.title_img, R.id.title_opt, R.id.message_mark_read_layout, R.id.message_del_layout})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.title_img://新建消息
                // The new-message screen opens with all three arguments null.
                start(NewMessageFragment.newInstance(null, null, null));
                break;
            case R.id.title_opt:
                // Toggles edit mode; showCheckView also disables pull-to-refresh and load-more so
                // the list cannot reload while entries are selected.
                if (!isEdit) {
                    showCheckView();
                    title_text.setText(R.string.cancel);
                    isEdit = true;
                } else {
                    title_text.setText(R.string.edit);
                    showCheckGoneView();
                    isEdit = false;
                }
                break;
            case R.id.message_mark_read_layout:
                if (AppInfo.isBleConnected) {
                    // In the all-read state set by checkChanged, every key in the adapter's
                    // selection map is set to true before marking, so every entry in it is marked
                    // rather than only the checked ones. This writes into the map the adapter
                    // returns.
                    if(allRead){
                        HashMap<String, Boolean> isSelected = adapter.getIsSelected();
                        Set<String> keyNumbers = isSelected.keySet();
                        for (String s : keyNumbers) {
                            isSelected.put(s,true);
                        }
                        mPresenter.markIsRead(isSelected, data);
                    }else {
                        mPresenter.markIsRead(adapter.getIsSelected(), data);
                    }
                    // The home screen refresh is posted right after the presenter call, whether or
                    // not marking succeeds.
                    EventBus.getDefault().post(new HomeFragmentRefreshEvent());
                } else {
                    ToastUtils.showShortSafe(R.string.ibox_not_connected);
                }
                break;
            case R.id.message_del_layout:
                if (AppInfo.isBleConnected) {
                    if ("11".equals(AppInfo.ibox_type)) {
                        // When ibox_type is "11", the delete is given the visible list as its full
                        // list as well.
                        allMessage = data;
                    }
                    mPresenter.delete(adapter.getIsSelected(), data, allMessage, messageDao);

                } else {
                    ToastUtils.showShortSafe(R.string.ibox_not_connected);
                }
                break;
        }
    }

    public void showCheckGoneView() {
        title_img.setVisibility(View.VISIBLE);
        // Leaving edit mode turns load-more on here as well, regardless of ibox_type, until the
        // next stopOnLoad sets it again.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        // The title and list are changed even while the adapter is still null; only the check
        // boxes and the bottom bar need it.
        if (adapter != null) {
            adapter.setCheckGone();
            bottom_container.setVisibility(View.GONE);
        }
    }

    public void showCheckView() {
        title_img.setVisibility(View.GONE);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        if (adapter != null) {
            adapter.setCheckVisible();
            bottom_container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Nothing calls this in the code shown; when it is used, it only acts once configViews has
     * created the adapter.
     */
    public void selectAll() {
        if (adapter != null) {
            adapter.selectAll();
        }
    }

    /**
     * True while the check boxes and the bottom bar are shown; read by click to decide which way
     * title_opt toggles.
     */
    boolean isEdit;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkChanged(MessageCheckChangeEvent e) {
        HashMap<String, Boolean> data = e.data;
        HashMap<String, Boolean> isRead = e.isRead;
        allRead = false;

        // First state: isRead has a true value and nothing in data is selected, so the mark button
        // reads all_read and stays active while delete is greyed out and disabled.
        if (isRead.containsValue(true) && !data.containsValue(true)) {
            allRead = true;
            message_mark_read_layout.setTextColor(getResources().getColor(R.color.status_bar_bac));
            message_mark_read_layout.setText(R.string.all_read);
            message_mark_read_layout.setClickable(true);
            message_mark_read_layout.setEnabled(true);
            message_del_layout.setTextColor(Color.parseColor("#999999"));
            message_del_layout.setEnabled(false);
        } else if (data.containsValue(true) && adapter.checkTheChooseHasNoRead()) {
            message_mark_read_layout.setTextColor(getResources().getColor(R.color.status_bar_bac));
            message_mark_read_layout.setText(R.string.is_read);
            message_mark_read_layout.setClickable(true);
            message_mark_read_layout.setEnabled(true);
            message_del_layout.setTextColor(getResources().getColor(R.color.status_bar_bac));
            message_del_layout.setClickable(true);
            message_del_layout.setEnabled(true);
        } else if (data.containsValue(true) && !adapter.checkTheChooseHasNoRead()) {
            message_mark_read_layout.setTextColor(Color.parseColor("#999999"));
            message_mark_read_layout.setText(R.string.is_read);
            message_mark_read_layout.setClickable(false);
            message_mark_read_layout.setEnabled(false);
            message_del_layout.setTextColor(getResources().getColor(R.color.status_bar_bac));
            message_del_layout.setClickable(true);
            message_del_layout.setEnabled(true);
        } else {
            message_mark_read_layout.setTextColor(Color.parseColor("#999999"));
            message_mark_read_layout.setText(R.string.is_read);
            message_mark_read_layout.setEnabled(false);
            message_del_layout.setTextColor(getResources().getColor(R.color.status_bar_bac));
            message_del_layout.setTextColor(Color.parseColor("#999999"));
            message_del_layout.setEnabled(false);
        }

    }

    /**
     * Set by onRefresh and cleared by onLoadMore and RefreshEvent; the 200043 branch reads it to
     * decide whether to clear the list.
     */
    private boolean onRefresh;
    boolean allRead;

    @Override
    public void onRefresh() {
        LogUtils.v("onRefresh ing");
        // Posting to the decor view makes the request start on the main thread even when the list
        // calls back from elsewhere.
        getActivity().getWindow().getDecorView().post(new Runnable() {//确保主线程中执行
            @Override
            public void run() {
                // A null listView means the view is gone, so no request is sent, though the
                // timeout is still scheduled.
                if (listView != null) {
                    listView.setPullLoadEnable(false);
                    onRefresh = true;
                    mPresenter.requestMessageFromBleByIdNull();
                }
                // Each refresh schedules its own timeout, so several pending stopOnLoad runs can
                // stack up; stopOnLoad can run repeatedly without harm.
                mHandler.postDelayed(stopOnLoad, stopOnLoadDelayedTime);
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Unlike onRefresh there is no null check on listView, so this relies on the view still
        // existing when the posted block runs.
        getActivity().getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                LogUtils.v("onLoadMore ing");
                listView.setPullRefreshEnable(false);
                onRefresh = false;
                mPresenter.requestMessageFromBle();

                mHandler.postDelayed(stopOnLoad, stopOnLoadDelayedTime);
            }
        });
    }

    /**
     * Wraps stopOnLoad so it can be passed to mHandler.postDelayed, and so the same instance is
     * dropped by removeCallbacksAndMessages.
     */
    public Runnable stopOnLoad = new Runnable() {
        @Override
        public void run() {
            stopOnLoad();
        }
    };

    boolean hasSelectAll;

    /**
     * Month-day hour:minute of the current time, shown as the last refresh time under the list
     * header.
     */
    private String getTime() {
        SimpleDateFormat format;
        format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        Date date = new Date();
        return format.format(date);
    }

    /**
     * Ends both spinners and re-enables pull-to-refresh; load-more comes back only when ibox_type
     * is "11", and a null listView makes it do nothing.
     */
    private void stopOnLoad() {
        if (listView != null) {
            if ("11".equals(AppInfo.ibox_type)) {
                listView.setPullLoadEnable(true);
            } else {
                listView.setPullLoadEnable(false);
            }
            listView.setPullRefreshEnable(true);
            listView.stopRefresh();
            listView.stopLoadMore();
            listView.setRefreshTime(getTime());
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The row id l, not the position i, is checked against data and used as the index.
        LogUtils.v("size :" + data.size() + "possition :" + l);

        if (l < data.size() && l >=0) {
            int position = (int) l;
            // The entry is marked read and the home screen is told to refresh before the detail
            // screen opens for the same number.
            mPresenter.markIsRead(data.get(position).getNumber());
            EventBus.getDefault().post(new HomeFragmentRefreshEvent());
            start(MessageDetailFragment.newInstance(data.get(position).getNumber()));
        }
    }
}
