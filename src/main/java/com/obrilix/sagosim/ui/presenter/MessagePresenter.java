/*
 * Presents the SMS list, choosing between two storage schemes by AppInfo.ibox_type. For "11"
 * devices, conversation rows live in MessageDao2 and per-message rows in MessageDao3; for other
 * devices, each message is a MessageDao row. A request either sends a command to the device
 * through SendTextDataHandler when Bluetooth is connected, or reads the local database. Incoming
 * MessageListBean or MessageListBean2 replies pass through saveToDB into insertToDB, which merges
 * them by uuid or number and advances the paging state. Across calls the presenter keeps imei,
 * currentPage and lastId, and it shares the "unread_message" counter and the per-imei "from_time"
 * start time with the rest of the app through SharedPreferences.
 */
package com.obrilix.sagosim.ui.presenter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.utils.LogUtils;
import com.obrilix.sagosim.App.App;
import com.obrilix.sagosim.App.AppInfo;
import com.obrilix.sagosim.base.BaseRxPresenter;
import com.obrilix.sagosim.data.bean.MessageListBean;
import com.obrilix.sagosim.data.bean.MessageListBean2;
import com.obrilix.sagosim.data.event.HomeFragmentRefreshEvent;
import com.obrilix.sagosim.dataHandler.SendTextDataHandler;
import com.obrilix.sagosim.db.MessageDao;
import com.obrilix.sagosim.db.MessageDao2;
import com.obrilix.sagosim.db.MessageDao3;
import com.obrilix.sagosim.db.MessageDataDB;
import com.obrilix.sagosim.db.MessageDataDB2;
import com.obrilix.sagosim.db.MessageDataDB3;
import com.obrilix.sagosim.ui.contract.MessageContract;
import com.obrilix.sagosim.util.HashMapUtils2;
import com.obrilix.sagosim.util.SharedPreferencesUtil;
import com.obrilix.sagosim.util.Utils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

public class MessagePresenter extends BaseRxPresenter<MessageContract.View>
        implements MessageContract.Presenter{

    private MessageDao messageDao;
    /**
     * Page index kept between calls: it is set by requestMessageFromBle(int), overwritten with the
     * page number of each MessageListBean2 reply, and reused by requestMessageFromBle().
     */
    private int currentPage = 0;
    /**
     * Page size sent with the "11" request format100043.
     */
    private int showCount = 11;
    /**
     * Loaded from the SharedPreferences key "localImei" by requestMessageFromBle, insertToDB and
     * changeToMessageDataDB(MessageListBean2); the local queries and
     * changeToMessageDataDB(MessageDataDB2) use whatever value was loaded last.
     */
    private String imei;
    private MessageDao2 messageDao2;
    private MessageDao3 messageDao3;
    Context context;
    /**
     * Smallest row id seen in MessageListBean2 replies, sent as the cursor of the next
     * format100043 request; empty means no row seen yet.
     */
    private String lastId = "";

    /**
     * The three DAOs are created once here and shared by every task this presenter starts.
     */
    @Inject
    public MessagePresenter(Context context) {
        messageDao = new MessageDao(context);
        messageDao2 = new MessageDao2(context);
        messageDao3 = new MessageDao3(context);
        this.context = context;
    }

    @Override
    public List<MessageDataDB> requestMessageFromUuid(String uuid) {
        // For "11" devices the uuid lookup goes to MessageDao2 and its result is converted by
        // changeToMessageDataDB, so callers get MessageDataDB rows from both schemes.
        return "11".equals(AppInfo.ibox_type) ? changeToMessageDataDB(messageDao2.queryForUuid(uuid)) : messageDao.queryForUuid(uuid);
    }

    @Override
    public void requestMessageFromBle() {
        // Repeats the request at the page last stored in currentPage.
        requestMessageFromBle(currentPage);
    }

    @Override
    public void requestMessageFromBleByIdNull() {
        // Clearing lastId makes the next "11" request start without a cursor, and page 0 restarts
        // paging.
        lastId = "";
        requestMessageFromBle(0);
    }

    /**
     * 蓝牙已连接时向设备请求消息，否则从本地数据库读取
     */
    public void requestMessageFromBle(int curPage) {
        currentPage = curPage;
        // The flag is raised before the imei check, so it is set even when no request is sent.
        Utils.request100043FromList = true;
        imei = SharedPreferencesUtil.getInstance().getString("localImei");
        // With no stored imei, nothing is requested and nothing is shown.
        if (imei != null) {
            if (AppInfo.isBleConnected) {
                // The start time is the toTime saved by insertToDB(MessageListBean) under imei +
                // "from_time"; before the first reply it can be null.
                String fromTime = SharedPreferencesUtil.getInstance().getString(imei + "from_time");
                if ("11".equals(AppInfo.ibox_type)) {
                    // The "11" request carries showCount and the lastId cursor along with the
                    // start time.
                    SendTextDataHandler.getInstance().addStartAndEnd(SendTextDataHandler.getInstance().format100043(fromTime, showCount, 0, "", lastId));
                } else {
                    SendTextDataHandler.getInstance().addStartAndEnd(SendTextDataHandler.getInstance().format100006(fromTime));
                }
            } else {
                // When Bluetooth is not connected, the list comes from the database instead of the
                // device.
                getMessageFromLocalDB();
            }
        }
    }

    /**
     * 从本地数据库搜索所有的消息数据
     */
    public void getMessageFromLocalDB() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // A SQLException leaves the list null, so showList2 receives null in that case;
                // this view call runs on the pool thread, not the main thread.
                if ("11".equals(AppInfo.ibox_type)) {
                    List<MessageDataDB2> queryMessageDataDBs = null;
                    try {
                        queryMessageDataDBs = messageDao2.queryForImei(imei);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    mView.showList2(queryMessageDataDBs);
                } else {
                    queryAllForShow();
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * 将新接收的消息记录保存到数据库
     */
    @Override
    public void saveToDB(final MessageListBean messageListBean) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Priority is lowered both at the Java level and at the scheduler level for the
                // thread running this task.
                Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                // An empty reply clears the view first, but the method does not return: insertToDB
                // still runs and saves the bean's toTime (null when the bean itself is null), and
                // the list is then re-queried and shown.
                if (messageListBean == null || messageListBean.getData() == null) {
                    mView.showList(null,null);
                }
                insertToDB(messageListBean);
                // The refresh event is posted only after the insert, so subscribers see the merged
                // rows.
                EventBus.getDefault().post(new HomeFragmentRefreshEvent());
                queryAllForShow();

                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void saveToDB(final MessageListBean2 messageListBean2) {
        // Runs on App's other thread pool instead of AsyncTask. Nothing is shown to the view
        // afterward, and an empty reply changes neither the tables nor lastId or currentPage.
        App.getOtherThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                if (messageListBean2 != null) {
                    Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    MessageListBean2.DataBean2 dataBean2 = messageListBean2.getData();
                    if (dataBean2 != null) {
                        List<MessageListBean2.DataRaw> dataRaws = dataBean2.getRows();
                        if (dataRaws != null && dataRaws.size() > 0) {
                            insertToDB(messageListBean2);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void markIsRead(final HashMap<String, Boolean> selectedList, List<MessageDataDB> data) {
        // Nothing is sent or changed unless at least one entry is true, but resetMarkStatus below
        // is still called.
        if (selectedList != null && selectedList.containsValue(true)) {
            HashMapUtils2 utils = new HashMapUtils2(selectedList);
            List<String> keys = utils.getKeys(true);
            //按升序排序
            Collections.sort(keys);
            // The sort is lexicographic on strings, e.g. "1390" comes before "86". Each key is
            // sent to the device as a format100033 read command before its rows are changed
            // locally.
            for (int i = 0; i < keys.size(); i++) {
                String key = keys.get(i);
                SendTextDataHandler.getInstance().addStartAndEnd
                        (SendTextDataHandler.getInstance().format100033(key));
                try {
                    // The read marker differs by device type: "0" is written for "11" rows, "1"
                    // for the others. A "11" row holds its conversation's unread count, and the
                    // counter drops by it; for the others it drops once per row changed.
                    if ("11".equals(AppInfo.ibox_type)) {
                        List<MessageDataDB2> messageDataDBs = messageDao2.queryForNumber(key);
                        Log.i("markIsRead", "markIsRead: " + messageDataDBs.toString());
                        for (int j = 0; j < messageDataDBs.size(); j++) {
                            if (!"0".equals(messageDataDBs.get(j).getRead())) cutUnreadMessageNum(messageDataDBs.get(j).getRead());
                            messageDataDBs.get(j).setRead("0");
                            messageDao2.update(messageDataDBs.get(j));
                        }
                    } else {
                        List<MessageDataDB> messageDataDBs = messageDao.queryForNumber(key);
                        Log.i("markIsRead", "markIsRead: " + messageDataDBs.toString());
                        for (int j = 0; j < messageDataDBs.size(); j++) {
                            if (!"1".equals(messageDataDBs.get(j).getRead())) cutUnreadMessageNum();
                            messageDataDBs.get(j).setRead("1");
                            messageDao.update(messageDataDBs.get(j));
                        }
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        // Called whether or not anything was selected.
        mView.resetMarkStatus();
    }

    /**
     * Marks one conversation read on the device and locally. Unlike the list version, it runs on
     * the caller's thread, does not notify the view, and writes only rows whose read value
     * actually changes.
     */
    @Override
    public void markIsRead(String number) {
        //这里发送的是number，不是uuid
        SendTextDataHandler.getInstance().addStartAndEnd
                (SendTextDataHandler.getInstance().format100033(number));
        try {
            if ("11".equals(AppInfo.ibox_type)) {
                List<MessageDataDB2> messageDataDB2s = messageDao2.queryForNumber(number);
                if (messageDataDB2s != null) {
                    for (int j = 0; j < messageDataDB2s.size(); j++) {
                        String isRead = messageDataDB2s.get(j).getRead();
                        // Only rows not already holding the marker are changed, so the counter
                        // drops by the unread count of each row actually changed.
                        if (isRead == null || !"0".equals(isRead)) {
                            messageDataDB2s.get(j).setRead("0");
                            messageDao2.update(messageDataDB2s.get(j));
                            cutUnreadMessageNum(isRead);
                        }
                    }
                }
            }else{
                List<MessageDataDB> messageDataDBs = messageDao.queryForNumber(number);
                if (messageDataDBs != null) {
                    for (int j = 0; j < messageDataDBs.size(); j++) {
                        String isRead = messageDataDBs.get(j).getRead();
                        // Here a row counts as unread when read is "0" or null; rows with any
                        // other value, such as "1", are left alone and not counted.
                        if (isRead == null || "0".equals(isRead)) {
                            messageDataDBs.get(j).setRead("1");
                            messageDao.update(messageDataDBs.get(j));
                            cutUnreadMessageNum();
                        }
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将未读短信数量减一
     */
    private void cutUnreadMessageNum() {
        // Not clamped: a counter of 0 becomes -1.
        int unreadMessageNum = SharedPreferencesUtil.getInstance().getInt("unread_message");
        SharedPreferencesUtil.getInstance().putInt("unread_message", unreadMessageNum - 1);
    }

    /**
     * 将未读短信数量减去 "11" 会话行的未读数：它的 read 存的就是该会话的未读条数（为空时算一条）
     */
    private void cutUnreadMessageNum(String read) {
        int unreadMessageNum = SharedPreferencesUtil.getInstance().getInt("unread_message");
        // Example: with a counter of 7, read "3" gives 4 and read null gives 6. A non-numeric read
        // makes Integer.valueOf throw NumberFormatException.
        SharedPreferencesUtil.getInstance().putInt("unread_message", unreadMessageNum - (read == null ? 1 : Integer.valueOf(read)));
    }

    /**
     * Deletes the selected conversations on the device and in all three tables, then shows a
     * filtered copy of data along with the trimmed allMessage. The messageDao parameter shadows
     * the field, so the MessageDao rows are removed through the DAO the caller passes in.
     */
    @Override
    public void delete(final HashMap<String, Boolean> selectedList, final List<MessageDataDB> data, final List<MessageDataDB> allMessage, final MessageDao messageDao) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                ArrayList<MessageDataDB> newBean = new ArrayList<>();

                // newBean is a copy, so data itself is left unchanged; allMessage, by contrast, is
                // edited in place and the caller sees the removals.
                newBean.addAll(data);

                if (selectedList != null && selectedList.containsValue(true)) {
                    HashMapUtils2 utils = new HashMapUtils2(selectedList);
                    List<String> keys = utils.getKeys(true);
                    //按升序排序后依次删除
                    Collections.sort(keys);
                    for (int i = 0; i < keys.size(); i++) {
                        String key = keys.get(i);
                        SendTextDataHandler.getInstance().addStartAndEnd
                                (SendTextDataHandler.getInstance().format100028number(key));
                        // The MessageDao2 rows and the thread copies in MessageDao3 are removed
                        // by number alone.
                        messageDao2.delete(key);
                        messageDao3.delete(key);

                        //移除掉暂时不需要的number
                        Iterator<MessageDataDB> iterator = newBean.iterator();
                        while (iterator.hasNext()) {
                            MessageDataDB messageDataDB = iterator.next();
                            if (messageDataDB.getNumber().equals(key)) {
                                iterator.remove();
                            }
                        }
                        //删除数据库中对应的数据
                        Iterator<MessageDataDB> iter = allMessage.iterator();
                        while (iter.hasNext()) {
                            MessageDataDB messageDataDB = iter.next();
                            if (messageDataDB.getNumber().equals(key)) {
                                iter.remove();
                                // Removal goes through the iterator, which keeps the loop free of
                                // ConcurrentModificationException; the same entity is then deleted
                                // from the database.
                                messageDao.delete(messageDataDB);
                            }
                        }
                    }
                    // A 100 ms pause after all deletions and before the view is updated; it is
                    // skipped when nothing was selected.
                    SystemClock.sleep(100);
                }
                // With no selection, the view gets an unchanged copy of data and the untouched
                // allMessage.
                mView.showList(newBean, allMessage);
                mView.resetDeleteStatus();
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 从数据库中查询所有数据
     * 每个number只显示一条
     */
    private void queryAllForShow() {
        try {
            LogUtils.v("mainthread" + (Thread.currentThread() == Looper.getMainLooper().getThread()));
            //去重用的 arrayList
            ArrayList<String> tempNumbers = new ArrayList<>();

            //查询当前imei下的所有数据
            List<MessageDataDB> queryMessageDataDBs = messageDao.queryForImei(imei);

            // A null or empty result shows the no-data view; the next check handles the non-empty
            // case.
            if (queryMessageDataDBs == null || queryMessageDataDBs.size() == 0) {
                mView.showList(null, queryMessageDataDBs);//数据库没数据，需要显示没有数据视图
            }
            if (queryMessageDataDBs != null && queryMessageDataDBs.size() > 0) {
                // Walking from the last row to the first keeps, for each number, the row nearest
                // the end of the query result. Example: rows [A-1, B-1, A-2] give [A-2, B-1],
                // while showList's second argument still carries all three rows.
                List<MessageDataDB> tempMessageDataDBs = new ArrayList<>();
                //tempMessageDataDBs有可能会比queryMessageDataDBs中相同的number字段少
                for (int i = queryMessageDataDBs.size() - 1; i >= 0; i--) {
                    //先去重，找出number中不重复的
                    String number = queryMessageDataDBs.get(i).getNumber();
                    if (!tempNumbers.contains(number)) {
                        tempNumbers.add(number);
                        tempMessageDataDBs.add(queryMessageDataDBs.get(i));
                    }
                }
                mView.showList(tempMessageDataDBs, queryMessageDataDBs);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将接收到的数据插入数据库
     */
    private void insertToDB(MessageListBean messageListBean) {
        if (messageListBean != null && messageListBean.getData() != null
                && messageListBean.getData().size() > 0) {
            // Rows are merged from last to first. A uuid that is already stored only gets read,
            // type and status refreshed, so its content, time and number stay as first saved and
            // the unread counter is not touched.
            for (int i = messageListBean.getData().size() - 1; i >= 0; i--) {
                //到数据库中进行查询，查询相应的uuid是否已经存在
                String uuid = messageListBean.getData().get(i).getUuid();

                List<MessageDataDB> messageDataDBs = messageDao.queryForUuid(uuid);

                if (messageDataDBs != null && messageDataDBs.size() > 0) {
                    //已经存在，则只改其中的read、type、status项

                    updateStatusReadType(messageDataDBs.get(0), messageListBean.getData().get(i));
                } else {
                    //数据库当中不存在
                    imei = SharedPreferencesUtil.getInstance().getString("localImei");

                    // A new row takes the imei just re-read from "localImei", and its read value
                    // is stored exactly as sent.
                    MessageDataDB message = new MessageDataDB();
                    String content = messageListBean.getData().get(i).getContent();
                    message.setContent(content);
                    message.setNumber(messageListBean.getData().get(i).getNumber());
                    message.setRead(messageListBean.getData().get(i).getRead());
                    if ("0".equals(messageListBean.getData().get(i).getRead())) {//未读，+1总短信数量
                        addUnreadMessageNum();
                    }
                    message.setRecordId(messageListBean.getData().get(i).getRecordId());
                    message.setStatus(messageListBean.getData().get(i).getStatus());
                    message.setTime(messageListBean.getData().get(i).getTime());
                    message.setType(messageListBean.getData().get(i).getType());
                    message.setUuid(messageListBean.getData().get(i).getUuid());
                    message.setImei(imei);
                    messageDao.add(message);
                }
            }
        }

        //保存toTime，作为下次请求的起始时间
        String toTime = messageListBean != null ? messageListBean.getToTime() : null;
        // Runs even when no rows were merged, so an empty reply's toTime still becomes the next
        // start time; requestMessageFromBle reads it back under the same imei + "from_time" key.
        SharedPreferencesUtil.getInstance().putString(imei + "from_time", toTime);
    }

    /**
     * 将未读消息数量加一
     */
    private void addUnreadMessageNum() {
        int unReadMessageNum = SharedPreferencesUtil.getInstance().getInt("unread_message");
        SharedPreferencesUtil.getInstance().putInt("unread_message", unReadMessageNum + 1);
    }

    /**
     * Merges a MessageListBean2 page into two tables: MessageDao2 keeps one row per number,
     * updated in place when the number already exists, while MessageDao3 keeps one row per uuid.
     * Each row also sets currentPage to the reply's page number and lowers lastId.
     */
    public void insertToDB(MessageListBean2 messageListBean2) {
        if (messageListBean2 != null) {
            MessageListBean2.DataBean2 dataBean2 = messageListBean2.getData();
            if (dataBean2 != null) {
                List<MessageListBean2.DataRaw> dataRaws = dataBean2.getRows();
                if (dataRaws != null && dataRaws.size() > 0) {
                    imei = SharedPreferencesUtil.getInstance().getString("localImei");
                    for (MessageListBean2.DataRaw dataRaw : dataRaws) {
                        String number = dataRaw.getNumber();
                        List<MessageDataDB2> messageDataDB2s = messageDao2.queryForNumber(number);
                        // Set once per row, always to the same value from the reply.
                        currentPage = dataBean2.getCurrentPage();
                        if (TextUtils.isEmpty(lastId)) {
                            lastId = dataRaw.getId();
                        } else {//保留最小的id
                            // Ids are compared as longs, so "98" replaces "120" even though it
                            // sorts after it as a string; a non-numeric id throws
                            // NumberFormatException.
                            lastId = Long.parseLong(lastId) < Long.parseLong(dataRaw.getId()) ? lastId : dataRaw.getId();
                        }
                        if (messageDataDB2s != null && messageDataDB2s.size() > 0) {//已经存在，则更新time/read/type/status
                            updateStatusReadType(messageDataDB2s.get(0), dataRaw);
                        } else {
                            MessageDataDB2 dataDB2 = new MessageDataDB2();
                            dataDB2.setImei(imei);
                            // A new conversation row also stores the reply's paging data and its
                            // overall unread count.
                            dataDB2.setNoReadCount(messageListBean2.getNoReadCount());
                            dataDB2.setCurrentPage(dataBean2.getCurrentPage());
                            dataDB2.setShowCount(dataBean2.getShowCount());
                            dataDB2.setTotalPage(dataBean2.getTotalPage());
                            dataDB2.setTotalResult(dataBean2.getTotalResult());
                            dataDB2.setNumber(dataRaw.getNumber());
                            dataDB2.setRead(dataRaw.getRead());
                            dataDB2.setStatus(dataRaw.getStatus());
                            dataDB2.setTime(dataRaw.getTime());
                            dataDB2.setType(dataRaw.getType());
                            dataDB2.setUuid(dataRaw.getUuid());
                            dataDB2.setContent(dataRaw.getContent());
                            int result = messageDao2.add(dataDB2);
                            LogUtils.w("add to MessageDataDB3 result : " + result);
                        }
                        // Unlike MessageDao2, the per-message copy is matched by uuid, so each
                        // distinct message gets its own MessageDao3 row.
                        List<MessageDataDB3> messageDataDB3s = messageDao3.queryForUuid(dataRaw.getUuid());
                        if (messageDataDB3s != null && messageDataDB3s.size() > 0) {
                            MessageDataDB3 messageDataDB3 = messageDataDB3s.get(0);
                            // Only read, status, time and type are refreshed; the stored content
                            // is kept.
                            messageDataDB3.setRead(dataRaw.getRead());
                            messageDataDB3.setStatus(dataRaw.getStatus());
                            messageDataDB3.setTime(dataRaw.getTime());
                            messageDataDB3.setType(dataRaw.getType());
                            messageDao3.update(messageDataDB3);
                        } else {
                            MessageDataDB3 dataDB3 = new MessageDataDB3();
                            dataDB3.setImei(imei);
                            dataDB3.setNoReadCount(messageListBean2.getNoReadCount());
                            dataDB3.setCurrentPage(dataBean2.getCurrentPage());
                            dataDB3.setShowCount(dataBean2.getShowCount());
                            dataDB3.setTotalPage(dataBean2.getTotalPage());
                            dataDB3.setTotalResult(dataBean2.getTotalResult());
                            dataDB3.setNumber(dataRaw.getNumber());
                            dataDB3.setRead(dataRaw.getRead());
                            dataDB3.setStatus(dataRaw.getStatus());
                            dataDB3.setTime(dataRaw.getTime());
                            dataDB3.setType(dataRaw.getType());
                            dataDB3.setUuid(dataRaw.getUuid());
                            dataDB3.setContent(dataRaw.getContent());
                            int result = messageDao3.add(dataDB3);
                            LogUtils.w("add to MessageDataDB3 result : " + result);
                        }
                    }
                }
            }
        }
    }

    /**
     * Refreshes read, type and status of a stored MessageDao row from a reply row; all other
     * fields keep their stored values.
     */
    private void updateStatusReadType(MessageDataDB messageDataDB, MessageListBean.DataBean messageListBean) {
        //更新read、type、status
        messageDataDB.setRead(messageListBean.getRead());
        messageDataDB.setType(messageListBean.getType());
        messageDataDB.setStatus(messageListBean.getStatus());
        messageDao.update(messageDataDB);
    }

    private void updateStatusReadType(MessageDataDB2 messageDataDB2, MessageListBean2.DataRaw dataRaw) {
        //更新read、type、status、content、time，并同步到MessageDataDB
        messageDataDB2.setRead(dataRaw.getRead());
        messageDataDB2.setType(dataRaw.getType());
        messageDataDB2.setStatus(dataRaw.getStatus());
        messageDataDB2.setContent(dataRaw.getContent());
        messageDataDB2.setTime(dataRaw.getTime());
        messageDao2.update(messageDataDB2);

        // The MessageDao2 row keeps its own uuid; only the MessageDao row with the reply's uuid is
        // synced, and when none exists nothing more is written.
        String uuid = dataRaw.getUuid();
        List<MessageDataDB> messageDataDBs = messageDao.queryForUuid(uuid);
        if (messageDataDBs != null && messageDataDBs.size() > 0) {
            MessageDataDB messageDataDB = messageDataDBs.get(0);
            messageDataDB.setTime(dataRaw.getTime());
            messageDataDB.setRead(dataRaw.getRead());
            messageDataDB.setType(Integer.valueOf(dataRaw.getType()));
            messageDataDB.setStatus(dataRaw.getStatus());
            messageDataDB.setContent(dataRaw.getContent());
            messageDao.update(messageDataDB);
        }
    }

    /**
     * Converts reply rows to MessageDataDB without storing them. The recordId comes from the reply
     * as a whole, a null or empty reply gives an empty list rather than null, and the imei field
     * is refreshed as a side effect.
     */
    public List<MessageDataDB> changeToMessageDataDB(MessageListBean2 messageListBean2) {
        List<MessageDataDB> messageDataDBs = new ArrayList<>();
        if (messageListBean2 != null) {
            MessageListBean2.DataBean2 dataBean2 = messageListBean2.getData();
            if (dataBean2 != null) {
                List<MessageListBean2.DataRaw> dataRaws = dataBean2.getRows();
                if (dataRaws != null && dataRaws.size() > 0) {
                    imei = SharedPreferencesUtil.getInstance().getString("localImei");
                    for (MessageListBean2.DataRaw dataRaw : dataRaws) {
                        MessageDataDB messageDataDB = new MessageDataDB();
                        messageDataDB.setImei(imei);
                        messageDataDB.setContent(dataRaw.getContent());
                        messageDataDB.setNumber(dataRaw.getNumber());
                        messageDataDB.setRead(dataRaw.getRead());
                        messageDataDB.setRecordId(messageListBean2.getRecordId());
                        messageDataDB.setStatus(dataRaw.getStatus());
                        messageDataDB.setTime(dataRaw.getTime());
                        messageDataDB.setType(Integer.valueOf(dataRaw.getType()));
                        messageDataDB.setUuid(dataRaw.getUuid());
                        messageDataDBs.add(messageDataDB);
                    }
                }
            }
        }
        return messageDataDBs;
    }

    /**
     * Uses the presenter's current imei rather than one from the row, and sets no recordId.
     */
    public MessageDataDB changeToMessageDataDB(MessageDataDB2 messageDataDB2) {
        MessageDataDB messageDataDB = new MessageDataDB();
        messageDataDB.setImei(imei);
        messageDataDB.setContent(messageDataDB2.getContent());
        messageDataDB.setNumber(messageDataDB2.getNumber());
        messageDataDB.setRead(messageDataDB2.getRead());
        messageDataDB.setStatus(messageDataDB2.getStatus());
        messageDataDB.setTime(messageDataDB2.getTime());
        messageDataDB.setType(Integer.valueOf(messageDataDB2.getType()));
        messageDataDB.setUuid(messageDataDB2.getUuid());
        return messageDataDB;
    }

    /**
     * A null input returns null; otherwise each row is converted in order.
     */
    public List<MessageDataDB> changeToMessageDataDB(List<MessageDataDB2> messageDataDB2s) {
        List<MessageDataDB> messageDataDBList = null;
        if (messageDataDB2s == null) {
            return messageDataDBList;
        }
        messageDataDBList = new ArrayList<>();
        for (MessageDataDB2 messageDataDB2 : messageDataDB2s) {
            messageDataDBList.add(changeToMessageDataDB(messageDataDB2));
        }
        return messageDataDBList;
    }
}
