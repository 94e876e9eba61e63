/*
 * Drives one SMS thread screen: it sends device commands through SendTextDataHandler (100043 to
 * page a thread, 100005 to send, 100028 to delete, 100033 to mark read) and keeps the local tables
 * in step with them. When AppInfo.ibox_type is "11" it works on MessageDao3, which holds one row
 * per message, and on MessageDao2, whose rows are found by number and updated in place; for other
 * types it uses MessageDao. Pages arriving through saveToDB are stored by insertToDB, which also
 * moves the lastId cursor that the next requestMessageFromBle sends. Results go back to the view
 * through mView, and markIsRead lowers the shared "unread_message" counter in SharedPreferences.
 */
package com.obrilix.sagosim.ui.presenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.obrilix.sagosim.App.App;
import com.obrilix.sagosim.App.AppInfo;
import com.obrilix.sagosim.adapter.MessageDetailAdapter;
import com.obrilix.sagosim.base.BaseRxPresenter;
import com.obrilix.sagosim.data.bean.MessageListBean;
import com.obrilix.sagosim.data.bean.MessageListBean2;
import com.obrilix.sagosim.dataHandler.SendTextDataHandler;
import com.obrilix.sagosim.db.MessageDao;
import com.obrilix.sagosim.db.MessageDao2;
import com.obrilix.sagosim.db.MessageDao3;
import com.obrilix.sagosim.db.MessageDataDB;
import com.obrilix.sagosim.db.MessageDataDB2;
import com.obrilix.sagosim.db.MessageDataDB3;
import com.obrilix.sagosim.ui.contract.MessageDetailContract;
import com.obrilix.sagosim.util.SharedPreferencesUtil;
import com.obrilix.sagosim.util.Utils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

public class MessageDetailPresenter extends BaseRxPresenter<MessageDetailContract.View> implements MessageDetailContract.Presenter {

    Context context;
    private List<MessageDataDB> messageDataDBs;
    private final MessageDao messageDao;
    private final MessageDao2 messageDao2;
    private final MessageDao3 messageDao3;
    private int currentPage = 0;
    /**
     * Number of rows asked for in each 100043 request.
     */
    private int showCount = 6;
    /**
     * Paging cursor sent with command 100043. It holds the smallest id seen so far and is never
     * reset in this class.
     */
    private String lastId = "";
    /** markIsRead runs one at a time: two SMS that come together must not both count the same rows. */
    private static final ExecutorService MARK_READ = Executors.newSingleThreadExecutor();

    /**
     * Builds its own three DAOs from the injected Context; MessageDetailPresenter_Factory calls
     * this and then injects members.
     */
    @Inject
    public MessageDetailPresenter(Context context) {
        this.context = context;
        messageDao = new MessageDao(context);
        messageDao2 = new MessageDao2(context);
        messageDao3 = new MessageDao3(context);
    }

    @Override
    public void queryForMessage(String phoneNum, MessageDao messageDao) {

    }

    @Override
    public void saveToDB(final MessageListBean2 messageListBean2) {
        // Runs off the main thread; the checks repeat insertToDB's, so from here insertToDB only
        // reaches its insert loop and never calls showList(null).
        AsyncTask<Void, Void, Void> task = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                if (messageListBean2 != null) {
                    MessageListBean2.DataBean2 data = messageListBean2.getData();
                    if (data != null) {
                        List<MessageListBean2.DataRaw> rows = data.getRows();
                        if (rows != null && rows.size() > 0) {
                            insertToDB(messageListBean2);
                        }
                    }
                }
                return null;
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Stores one fetched page in MessageDao3 and advances lastId; a missing bean, data or row list
     * instead hands the view null.
     */
    public void insertToDB(MessageListBean2 messageListBean2) {
        if (messageListBean2 == null) {
            mView.showList(null);
        } else {
            MessageListBean2.DataBean2 data = messageListBean2.getData();
            if (data == null) {
                mView.showList(null);
            } else {
                List<MessageListBean2.DataRaw> rows = data.getRows();
                if (rows == null || rows.size() <= 0) {
                    mView.showList(null);
                } else {
                    // Read once per page and stamped on every new row.
                    String localImei = SharedPreferencesUtil.getInstance().getString("localImei");
                    /*
                     * 判断数据在本地是否存在，不存在就执行下面添加操作
                     */
                    currentPage = data.getCurrentPage();
                    // Every row moves lastId, even one skipped below as already stored, so a page
                    // of known messages still advances the cursor.
                    for (MessageListBean2.DataRaw dataRaw : rows) {
                        if (TextUtils.isEmpty(lastId)) {
                            lastId = dataRaw.getId();
                        } else {
                            // Keeps the numerically smaller id: with lastId "" and ids "57", "52",
                            // "60" it becomes "57", then "52", and stays "52". A non-numeric id
                            // makes parseLong throw out of the loop, so the later rows of that
                            // page are not saved.
                            lastId = (Long.parseLong(lastId) < Long.parseLong(dataRaw.getId())) ? lastId : dataRaw.getId();
                        }
                        String uuid = dataRaw.getUuid();
                        List<MessageDataDB3> messageDataDBS = messageDao3.queryForUuid(uuid);
                        if (messageDataDBS != null && messageDataDBS.size() != 0)
                            continue;
                        MessageDataDB3 messageDataDB = new MessageDataDB3();
                        messageDataDB.setImei(localImei);
                        // Page-level values (unread count and paging totals) are copied onto every
                        // stored row.
                        messageDataDB.setNoReadCount(messageListBean2.getNoReadCount());
                        messageDataDB.setCurrentPage(data.getCurrentPage());
                        messageDataDB.setShowCount(data.getShowCount());
                        messageDataDB.setTotalPage(data.getTotalPage());
                        messageDataDB.setTotalResult(data.getTotalResult());
                        messageDataDB.setContent(dataRaw.getContent());
                        messageDataDB.setNumber(dataRaw.getNumber());
                        messageDataDB.setRead(dataRaw.getRead());
                        messageDataDB.setStatus(dataRaw.getStatus());
                        messageDataDB.setTime(dataRaw.getTime());
                        messageDataDB.setType(dataRaw.getType());
                        messageDataDB.setUuid(dataRaw.getUuid());
                        messageDao3.add(messageDataDB);
                    }
                }
            }
        }
    }

    @Override
    public void requestMessageFromBle(String imsi) {
        Utils.request100043FromList = false;
        if (AppInfo.isBleConnected) {
            // The first request goes out with lastId empty; later ones carry the smallest id
            // stored so far. Without a BLE link the thread comes from the local database instead.
            SendTextDataHandler.getInstance().addStartAndEnd(SendTextDataHandler.getInstance().format100043("0", showCount, 0, imsi, lastId));
        } else {
            getMessageFromLocalDB(imsi);
        }
    }

    public void getMessageFromLocalDB(final String number) {
        AsyncTask<Void, Void, Void> task = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                // Both branches call the view from this background thread, and a SQLException
                // leaves the list null, so the view is handed null.
                if (("11").equals(AppInfo.ibox_type)) {
                    List<MessageDataDB3> messageDataDBS = null;
                    try {
                        messageDataDBS = messageDao3.queryForNumber(number);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    mView.showList(messageDataDBS);
                } else {
                    List<MessageDataDB> messageDataDBS = null;
                    try {
                        messageDataDBS = messageDao.queryForNumber(number);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    // Other device types read MessageDao and use showList2, which takes
                    // MessageDataDB rows rather than MessageDataDB3 rows.
                    mView.showList2(messageDataDBS);
                }
                return null;
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void sendMessage(String number, String uuid, String content) {
        // The device's 200005 reply carries the result that updateStatusDB writes, so
        // saveSendMessageToLocalDB must have stored the row by then.
        SendTextDataHandler.getInstance().addStartAndEnd(SendTextDataHandler.getInstance().format100005(number, uuid, content));
    }

    @Override
    public void saveSendMessageToLocalDB(final String uuid, final String content, final String number, final String time) {
        // Saved on the caller's (main) thread, so the 200005 reply handled there finds the row.
        final String imei = SharedPreferencesUtil.getInstance().getString("localImei");
        new Runnable() {
            @Override
            public void run() {
                // For "11" the number's MessageDao2 row takes the newest text, time and uuid, and
                // a separate MessageDao3 row records the message itself.
                if (("11").equals(AppInfo.ibox_type)) {
                    List<MessageDataDB2> messageDataDBS = messageDao2.queryForNumber(number);
                    if (messageDataDBS != null && messageDataDBS.size() > 0) {
                        MessageDataDB2 messageDataDB2 = messageDataDBS.get(0);
                        messageDataDB2.setTime(time);
                        messageDataDB2.setContent(content);
                        messageDataDB2.setUuid(uuid);
                        // "0" is the "11" read marker that markIsRead also sets, so a sent message
                        // counts as read.
                        messageDataDB2.setRead("0");
                        messageDao2.update(messageDataDB2);
                    } else {
                        MessageDataDB2 messageDataDB2 = new MessageDataDB2();
                        messageDataDB2.setImei(imei);
                        messageDataDB2.setRead("0");
                        messageDataDB2.setUuid(uuid);
                        messageDataDB2.setContent(content);
                        messageDataDB2.setType(String.valueOf(MessageDetailAdapter.SEND_TYPE));
                        messageDataDB2.setNumber(number);
                        messageDataDB2.setTime(time);
                        // Status "-1" stays until updateStatusDB writes the 200005 result.
                        messageDataDB2.setStatus("-1");
                        messageDao2.add(messageDataDB2);
                    }

                    // Added even when the MessageDao2 row already existed, so each sent message
                    // gets its own MessageDao3 row.
                    MessageDataDB3 messageDataDB3 = new MessageDataDB3();
                    messageDataDB3.setImei(imei);
                    messageDataDB3.setRead("0");
                    messageDataDB3.setUuid(uuid);
                    messageDataDB3.setContent(content);
                    messageDataDB3.setType(String.valueOf(MessageDetailAdapter.SEND_TYPE));
                    messageDataDB3.setNumber(number);
                    messageDataDB3.setTime(time);
                    messageDataDB3.setStatus("-1");
                    messageDao3.add(messageDataDB3);
                } else {
                    // Other types mark read with "1", the value markIsRead checks in that branch;
                    // recordId is fixed at 1.
                    MessageDataDB messageDataDB = new MessageDataDB();
                    messageDataDB.setImei(imei);
                    messageDataDB.setRead("1");
                    messageDataDB.setUuid(uuid);
                    messageDataDB.setContent(content);
                    messageDataDB.setType(MessageDetailAdapter.SEND_TYPE);
                    messageDataDB.setNumber(number);
                    messageDataDB.setTime(time);
                    messageDataDB.setStatus("-1");
                    messageDataDB.setRecordId(1);
                    messageDao.add(messageDataDB);
                }
            }
        }.run();
    }

    @Override
    public void deleteData(String clickUUID) {
        Log.i("deleteData", "deleteData: " + clickUUID);
        // Only asks the device to delete; deleteDataDB removes the local rows.
        SendTextDataHandler.getInstance().addStartAndEnd(SendTextDataHandler.getInstance().format100028(clickUUID));
    }

    /**
     * Removes the first row with that uuid from MessageDao3 (for "11" only) and then from
     * MessageDao for every type.
     */
    public void deleteDataDB(String clickUUID) {
        try {
            List<MessageDataDB3> messageDataDBS;
            if (("11").equals(AppInfo.ibox_type)) {
                messageDataDBS = messageDao3.queryForUuid(clickUUID);
                if (messageDataDBS != null) {
                    // An empty result makes get(0) throw; the catch below swallows it, and in this
                    // branch that also skips the MessageDao delete.
                    messageDao3.delete(messageDataDBS.get(0));
                }
            }

            List<MessageDataDB> messageDataDBS2 = messageDao.queryForUuid(clickUUID);
            if (messageDataDBS2 != null) {
                messageDao.delete(messageDataDBS2.get(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a 200005 send result into the first saved row of that uuid, so the thread read again
     * from the database shows it.
     */
    public void updateStatusDB(String uuid, String status) {
        // Touches the table saveSendMessageToLocalDB wrote for this type: MessageDao3 for "11",
        // MessageDao otherwise. An empty query result reaches get(0), which throws out of the
        // method.
        if (("11").equals(AppInfo.ibox_type)) {
            List<MessageDataDB3> messageDataDBS = messageDao3.queryForUuid(uuid);
            if (messageDataDBS != null) {
                messageDataDBS.get(0).setStatus(status);
                messageDao3.update(messageDataDBS.get(0));
            }
        } else {
            List<MessageDataDB> messageDataDBS = messageDao.queryForUuid(uuid);
            if (messageDataDBS != null) {
                messageDataDBS.get(0).setStatus(status);
                messageDao.update(messageDataDBS.get(0));
            }
        }
    }

    @Override
    public void copyData(String content) {
        // Uses Utils.getContext() rather than the injected context; a missing clipboard service
        // leaves the clipboard untouched.
        ClipboardManager cmb = (ClipboardManager) Utils.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("simple text", content);
        if (cmb != null)
            cmb.setPrimaryClip(clipData);
    }

    @Override
    public void transmit(String content) {

    }

    /**
     * Copies message fields into the older row type; paging fields and recordId are not carried
     * over. type is parsed as an integer, so "2" becomes 2, and a non-numeric value throws
     * NumberFormatException.
     */
    public MessageDataDB changeToMessageDataDB(MessageDataDB3 messageDataDB3) {
        MessageDataDB messageDataDB = new MessageDataDB();
        messageDataDB.setImei(messageDataDB3.getImei());
        messageDataDB.setContent(messageDataDB3.getContent());
        messageDataDB.setNumber(messageDataDB3.getNumber());
        messageDataDB.setRead(messageDataDB3.getRead());
        messageDataDB.setStatus(messageDataDB3.getStatus());
        messageDataDB.setTime(messageDataDB3.getTime());
        messageDataDB.setType(Integer.valueOf(messageDataDB3.getType()));
        messageDataDB.setUuid(messageDataDB3.getUuid());
        return messageDataDB;
    }

    /**
     * Turns a page bean into unsaved MessageDataDB rows, each with the local imei and the bean's
     * recordId; missing data yields an empty list, not null.
     */
    public List<MessageDataDB> changeToMessageDataDB(MessageListBean2 messageListBean) {
        List<MessageDataDB> messageDataDBS = new ArrayList<>();
        if (messageListBean != null) {
            MessageListBean2.DataBean2 data = messageListBean.getData();
            if (data != null) {
                List<MessageListBean2.DataRaw> messageListBeanData = data.getRows();
                if (messageListBeanData != null && messageListBeanData.size() > 0) {
                    String localImei = SharedPreferencesUtil.getInstance().getString("localImei");
                    for (MessageListBean2.DataRaw dataRaw : messageListBeanData) {
                        MessageDataDB messageDataDB = new MessageDataDB();
                        messageDataDB.setImei(localImei);
                        messageDataDB.setContent(dataRaw.getContent());
                        messageDataDB.setNumber(dataRaw.getNumber());
                        messageDataDB.setRead(dataRaw.getRead());
                        messageDataDB.setRecordId(messageListBean.getRecordId());
                        messageDataDB.setStatus(dataRaw.getStatus());
                        messageDataDB.setTime(dataRaw.getTime());
                        messageDataDB.setType(Integer.valueOf(dataRaw.getType()));
                        messageDataDB.setUuid(dataRaw.getUuid());

                        messageDataDBS.add(messageDataDB);
                    }
                }
            }
        }
        return messageDataDBS;
    }

    /**
     * Same mapping for MessageListBean, whose data is a plain list and whose type is used as
     * given.
     */
    public List<MessageDataDB> changeToMessageDataDB(MessageListBean messageListBean) {
        List<MessageDataDB> messageDataDBS = new ArrayList<>();
        if (messageListBean != null) {
            List<MessageListBean.DataBean> messageListBeanData = messageListBean.getData();
            if (messageListBeanData != null && messageListBeanData.size() > 0) {
                String localImei = SharedPreferencesUtil.getInstance().getString("localImei");
                for (MessageListBean.DataBean dataBean : messageListBeanData) {
                    MessageDataDB messageDataDB = new MessageDataDB();
                    messageDataDB.setImei(localImei);
                    messageDataDB.setContent(dataBean.getContent());
                    messageDataDB.setNumber(dataBean.getNumber());
                    messageDataDB.setRead(dataBean.getRead());
                    messageDataDB.setRecordId(messageListBean.getRecordId());
                    messageDataDB.setStatus(dataBean.getStatus());
                    messageDataDB.setTime(dataBean.getTime());
                    messageDataDB.setType(dataBean.getType());
                    messageDataDB.setUuid(dataBean.getUuid());

                    messageDataDBS.add(messageDataDB);
                }
            }
        }
        return messageDataDBS;
    }

    /**
     * Null in gives null out, unlike the bean overloads, which return an empty list.
     */
    public List<MessageDataDB> changeToMessageDataDB(List<MessageDataDB3> messageDataDB3List) {
        List<MessageDataDB> messageDataDBList = null;
        if (messageDataDB3List == null) {
        } else {
            messageDataDBList = new ArrayList<>();
            for (MessageDataDB3 messageDataDB3 : messageDataDB3List) {
                messageDataDBList.add(changeToMessageDataDB(messageDataDB3));
            }
        }
        return messageDataDBList;
    }

    /**
     * Returns MessageDataDB rows for either device type, converting MessageDao3 rows for "11", so
     * callers need not branch on ibox_type.
     */
    public List<MessageDataDB> requestMessageFromUuid(String clickUUID) {
        List<MessageDataDB> messageDataDBS = null;
        if (("11").equals(AppInfo.ibox_type)) {
            messageDataDBS = changeToMessageDataDB(messageDao3.queryForUuid(clickUUID));
        } else {
            messageDataDBS = messageDao.queryForUuid(clickUUID);
        }
        return messageDataDBS;
    }

    @Override
    public void markIsRead(final String number) {
        // MARK_READ is static, so marks from every presenter queue on one thread; the 100033
        // command is sent before any local row changes.
        MARK_READ.submit(new Runnable() {
            @Override
            public void run() {
                SendTextDataHandler.getInstance().addStartAndEnd(SendTextDataHandler.getInstance().format100033(number));
                try {
                    List<MessageDataDB> messageDataDBS;
                    if (("11").equals(AppInfo.ibox_type)) {
                        // For "11" only MessageDao2 rows are marked, with "0" meaning read;
                        // MessageDao3 rows are left as they are.
                        List<MessageDataDB2> messageDataDBS2 = messageDao2.queryForNumber(number);
                        if (messageDataDBS2 != null) {
                            for (int j = 0; j < messageDataDBS2.size(); j++) {
                                String read = messageDataDBS2.get(j).getRead();
                                // A row whose read is "3" is set to "0" and lowers the counter by
                                // 3, for example from 10 to 7; a null read lowers it by 1.
                                if (read == null || !("0").equals(read)) {
                                    messageDataDBS2.get(j).setRead("0");
                                    messageDao2.update(messageDataDBS2.get(j));
                                    // The row holds its conversation's unread count, and the
                                    // counter drops by it.
                                    cutUnreadMessageNum(read);
                                }
                            }
                        }
                    } else {
                        messageDataDBS = messageDao.queryForNumber(number);
                        if (messageDataDBS != null) {
                            for (int j = 0; j < messageDataDBS.size(); j++) {
                                String read = messageDataDBS.get(j).getRead();
                                // Here "1" means read and each other row counts as one unread
                                // message: three such rows lower the counter by 3.
                                if (read == null || !("1").equals(read)) {
                                    messageDataDBS.get(j).setRead("1");
                                    messageDao.update(messageDataDBS.get(j));
                                    cutUnreadMessageNum();
                                }
                            }
                        }
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads and writes back the counter as two steps; calls from markIsRead run one at a time on
     * MARK_READ, so they do not interleave with one another.
     */
    private void cutUnreadMessageNum() {
        int unread_message = SharedPreferencesUtil.getInstance().getInt("unread_message");
        SharedPreferencesUtil.getInstance().putInt("unread_message", --unread_message);
    }

    /**
     * Lowers the counter by a "11" conversation row's read, its unread count (one when empty).
     */
    private void cutUnreadMessageNum(String read) {
        int unread_message = SharedPreferencesUtil.getInstance().getInt("unread_message");
        // A non-numeric read makes Integer.valueOf throw before the counter is written.
        SharedPreferencesUtil.getInstance().putInt("unread_message", unread_message - (read == null ? 1 : Integer.valueOf(read)));
    }
}
