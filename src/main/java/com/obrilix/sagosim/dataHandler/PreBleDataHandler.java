/*
 * Dispatches each incoming JSON packet string to handlers chosen by a substring match on its
 * action code. The handlers parse the packet, write shared static state in AppInfo and shared
 * preferences, store text messages in local tables, post EventBus events and raise system
 * notifications. Every check in PreHandle runs, so a string matching several codes runs several
 * handlers in the order written. notify is the common sink for chat, SMS, missed-call and battery
 * alerts. Battery thresholds are latched in static flags across packets, and Gson parse failures
 * are written raw to the SD card instead of being rethrown.
 */
package com.obrilix.sagosim.dataHandler;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.blankj.utilcode.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obrilix.sagosim.App.AppInfo;
import com.obrilix.sagosim.base.Constant;
import com.obrilix.sagosim.data.bean.DeviceStatusBean;
import com.obrilix.sagosim.data.bean.IcomePhoneBean;
import com.obrilix.sagosim.data.bean.MessageListBean;
import com.obrilix.sagosim.data.bean.StatusBarBean;
import com.obrilix.sagosim.data.event.HomeFragmentRefreshEvent;
import com.obrilix.sagosim.data.event.LowBatteryEvent;
import com.obrilix.sagosim.data.event.NotifyEvent;
import com.obrilix.sagosim.data.event.WeixinNewMessageEvent;
import com.obrilix.sagosim.db.MessageDao;
import com.obrilix.sagosim.db.MessageDao2;
import com.obrilix.sagosim.db.MessageDao3;
import com.obrilix.sagosim.db.MessageDataDB;
import com.obrilix.sagosim.db.MessageDataDB2;
import com.obrilix.sagosim.queue.ClearQueue;
import com.obrilix.sagosim.queue.FinalSendQueue;
import com.obrilix.sagosim.queue.SendMessageContext;
import com.obrilix.sagosim.queue.VoicePlayQueue;
import com.obrilix.sagosim.ui.activity.IncomeCallActivity;
import com.obrilix.sagosim.ui.activity.IncomeCallActivityLock;
import com.obrilix.sagosim.ui.activity.MainActivity;
import com.obrilix.sagosim.util.ContactsUtils;
import com.obrilix.sagosim.util.ManagerUtils;
import com.obrilix.sagosim.util.SDCardUtils;
import com.obrilix.sagosim.util.SharedPreferencesUtil;
import com.obrilix.sagosim.util.Utils;
import com.obrilix.tencent.sagosim.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PreBleDataHandler {
    /**
     * Latches for the three battery bands: each is set when its band alerts and cleared only when
     * the level climbs above that band, so a band alerts once until it is re-armed.
     */
    static boolean lowBattery2;
    static boolean lowBattery10;
    static boolean lowBattery20;
    static Gson gson = new Gson();
    static int unreadMessage;
    /**
     * Formats the phone's current clock as the stored receive time of each saved message; no time
     * from the packet is used.
     */
    static SimpleDateFormat spdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Bound to the main looper, so the delayed battery check scheduled in handleStatus runs on the
     * UI thread whatever thread calls PreHandle.
     */
    static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Pre-incremented in notify, so the first notification gets id 1 and each later one a new id,
     * which keeps earlier notifications from being replaced.
     */
    private static int notificationId = 0;

    /**
     * Matching looks for the exact text "action":CODE with no space after the colon, so the packet
     * must be compact JSON. The checks are separate ifs rather than else-if chains, and data must
     * not be null because contains would throw.
     */
    public static void PreHandle(String data) {
        if (data.contains("\"action\":300001")) {
            handleIncomePhone(data);
        }
        if (data.contains("\"action\":200009")) {
            handleDeviceStatus(data);
        }
        if (data.contains("\"action\":200031")) {
            handleStatus(data);
        }
        if (data.contains("\"action\":300002")) {
            handleIncomeMessage(data);
        }
        if(data.contains("\"action\":300010")){
            handleWeixin(data);
        }
        // Action 300004 clears the voice flag before emptying the queues through ClearQueue.
        if (data.contains("\"action\":300004")) {
            AppInfo.isVoice = false;
            ClearQueue.clearQueue();
        }
        if(data.contains("\"action\":200043")){
        }
    }

    /**
     * The unread counter and WeixinNewMessageEvent are updated before any parsing, so a packet
     * whose content fails the checks below still counts as unread. The content is split on '#'
     * into title, text and source parts, each of the form key=value, and only a source part equal
     * to applicationinfo=com.tencent.mm produces a notification. Content with fewer than three
     * parts makes split[2] throw ArrayIndexOutOfBoundsException, which the JSONException catch
     * does not handle.
     */
    private static void handleWeixin(String buffer) {
        AppInfo.wechat_Unread_Num++;
        EventBus.getDefault().post(new WeixinNewMessageEvent());
        try {
            JSONObject jsonData = new JSONObject(buffer);
            String content = jsonData.getString("content");
            // The content may carry '=' as the six-character escape text backslash-u003d rather
            // than the character itself; turning it back into '=' lets the key=value parsing below
            // find the separator.
            if(content.contains("\\u003d")){
                content = content.replace("\\u003d","=");
            }
            String[] split = content.split("#");
            if(split[2].equals("applicationinfo=com.tencent.mm")){
                String titlePart = split[0];
                // If a part holds no '=', indexOf gives -1 and substring(0) keeps the whole part;
                // for example, title=Team gives Team.
                String title = titlePart.substring(titlePart.indexOf("=") + 1);
                String textPart = split[1];
                String text = textPart.substring(textPart.indexOf("=") + 1);
                // Drops everything up to the first ':' and trims the rest. For example
                // "msg=Team: hi all" becomes "hi all".
                text = text.substring(text.indexOf(":") + 1).trim();
                notify(title,text);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops null content and content that contains either of the two resource strings. Otherwise
     * it posts a notification that opens MainActivity, then a NotifyEvent carrying the same title
     * and text. The event is posted even when no NotificationManager is available, but never for
     * dropped content.
     */
    public static void notify(String title,String content) {
        if (content == null || content.contains(Utils.getResString(R.string.download_wechat_update_pack)) || content.contains(Utils.getResString(R.string.touch_to_see_detail))){
            return;
        }
        Intent resultIntent = new Intent(Intent.ACTION_MAIN);
        resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resultIntent.setClass(Utils.getContext(), MainActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent; because the intent is identical each time, all of them open MainActivity
        // the same way.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(Utils.getContext(), 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(Utils.getContext());
        mBuilder.setAutoCancel(true)
                .setSmallIcon(R.mipmap.logo)
                .setContentTitle(title)
                .setContentText(content)
                .setShowWhen(true)
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentIntent(resultPendingIntent);
        Notification notify = mBuilder.build();
        NotificationManager mgr = (NotificationManager) Utils.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (mgr != null) {
            mgr.notify(++notificationId, notify);
        }
        EventBus.getDefault().post(new NotifyEvent(title,content));
    }

    /**
     * Parses a 300002 packet holding a list of messages, and a null or empty list changes nothing.
     * Each item's title is the contact name for its number, or the number itself when the lookup
     * returns null. Only JsonSyntaxException is caught, and in that case the raw packet is written
     * to the SD card.
     */
    private static void handleIncomeMessage(String data) {
        try {
            MessageListBean messageListBean = gson.fromJson(data, MessageListBean.class);
            if (messageListBean != null && messageListBean.getData() != null && messageListBean.getData().size() > 0) {
                int message_Unread_Num = SharedPreferencesUtil.getInstance().getInt("unread_message");
                // The unread count grows by every item in the packet, and each item is notified
                // and stored.
                message_Unread_Num += messageListBean.getData().size();
                SharedPreferencesUtil.getInstance().putInt("unread_message", message_Unread_Num);
                for (MessageListBean.DataBean item : messageListBean.getData()) {
                    String content = item.getContent();
                    String number = item.getNumber();
                    String read = item.getRead();
                    int type = item.getType();
                    String status = item.getStatus();
                    String uuid = item.getUuid();
                    String title = number;
                    String name = ContactsUtils.getNameAsPhoneNumber(Utils.getContext(), number);
                    if (name != null) {
                        title = name;
                    }
                    notify(title,content);
                    saveToLocalDB(uuid, content, number, read, type, status);
                }
            }
        } catch (JsonSyntaxException e1) {
            SDCardUtils.writeToSDCard(data);
        }
    }

    /**
     * Copies battery, SIM type and GSM signal into AppInfo at once, then schedules the low-battery
     * check. On a JsonSyntaxException the raw packet goes to the SD card and no check is
     * scheduled.
     */
    private static void handleStatus(String data) {
        try {
            StatusBarBean statusBarBean = gson.fromJson(data, StatusBarBean.class);
            final int battery = statusBarBean.getBattery();
            AppInfo.BATTERY = battery;
            String simType = statusBarBean.getSimType();
            AppInfo.simCard = simType;
            AppInfo.gsmSignal = statusBarBean.getGsmSignal();
            // The alert is delayed 1 s on the main thread. battery is captured now, but
            // isCharging is read when the runnable runs.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyLowBattery(battery);
                }
            }, 1000);
        } catch (JsonSyntaxException e) {
            SDCardUtils.writeToSDCard(data);
        }
    }

    //提醒电量不足
    private static void notifyLowBattery(int battery) {
        //如果在充电状态下,不推送
        if (!AppInfo.isCharging) {
            if (battery <= 2 && !lowBattery2) {
                EventBus.getDefault().post(new LowBatteryEvent(battery, -1));
                notify(Utils.getResString(R.string.battery_too_low),Utils.getContext().getString(R.string.empty_battery_content));
                lowBattery2 = true;
            } else if (battery > 2 && battery <= 10 && !lowBattery10) {
                EventBus.getDefault().post(new LowBatteryEvent(battery, 0));
                notify(Utils.getResString(R.string.low_battery),Utils.getContext().getString(R.string.low_battery_content, battery));
                lowBattery10 = true;
            } else if (battery > 10 && battery <= 20 && !lowBattery20) {
                EventBus.getDefault().post(new LowBatteryEvent(battery, 1));
                notify(Utils.getResString(R.string.low_battery),Utils.getContext().getString(R.string.low_battery_content, battery));
                lowBattery20 = true;
            }
        }
        // These resets run whether or not isCharging is set, so a level that climbs above a band's
        // top while charging re-arms that band.
        if (battery > 2) {
            lowBattery2 = false;
        }
        if (battery > 10) {
            lowBattery10 = false;
        }
        if (battery > 20) {
            lowBattery20 = false;
        }
    }


    /**
     * Writes one received message to local storage, choosing the table by AppInfo.ibox_type, which
     * handleDeviceStatus sets. Both branches stamp the current local time and the IMEI saved in
     * preferences.
     */
    private static void saveToLocalDB(String uuid, String content, String number, String read, int type, String status) {
        Log.i("receivemessage", "bleservice: 300002");
        MessageDao messageDao = new MessageDao(Utils.getContext());
        MessageDao2 messageDao2 = new MessageDao2(Utils.getContext());
        new MessageDao3(Utils.getContext());
        String imei = SharedPreferencesUtil.getInstance().getString("localImei");
        String time = spdf.format(new Date());
        //ibox_type 为 11 时存到另一个数据库表里
        if ("11".equals(AppInfo.ibox_type)) {
            List<MessageDataDB2> messageDataDB2List = messageDao2.queryForNumber(number);
            if (messageDataDB2List != null && messageDataDB2List.size() > 0) {
                MessageDataDB2 messageDataDB2 = messageDataDB2List.get(0);
                // read holds a decimal count as text, so "3" becomes "4". Text that is not a
                // number makes Integer.valueOf throw NumberFormatException, which nothing here
                // catches.
                messageDataDB2.setRead(String.valueOf(Integer.valueOf(messageDataDB2.getRead()) + 1));
                messageDataDB2.setUuid(uuid);
                messageDataDB2.setContent(content);
                messageDataDB2.setType(String.valueOf(type));
                messageDataDB2.setTime(time);
                messageDataDB2.setStatus(status);
                messageDao2.update(messageDataDB2);
            } else {
                MessageDataDB2 messageDataDB2 = new MessageDataDB2();
                messageDataDB2.setImei(imei);
                messageDataDB2.setRead("1");
                messageDataDB2.setUuid(uuid);
                messageDataDB2.setContent(content);
                messageDataDB2.setType(String.valueOf(type));
                messageDataDB2.setNumber(number);
                messageDataDB2.setTime(time);
                messageDataDB2.setStatus(status);
                messageDao2.add(messageDataDB2);
            }
        } else {
            MessageDataDB messageDataDB = new MessageDataDB();
            messageDataDB.setImei(imei);
            messageDataDB.setRead(read);
            messageDataDB.setUuid(uuid);
            messageDataDB.setContent(content);
            messageDataDB.setType(type);
            messageDataDB.setNumber(number);
            messageDataDB.setTime(time);
            messageDataDB.setStatus(status);
            messageDataDB.setRecordId(1);
            messageDao.add(messageDataDB);
        }
    }

    /**
     * Copies device details into AppInfo and keeps the IMEI and device type in preferences. The
     * ibox_type set here decides which table saveToLocalDB writes to. In PreHandle the 200009
     * check comes before 300002, so a string carrying both updates the type first.
     */
    private static void handleDeviceStatus(String data) {

        try {
            DeviceStatusBean deviceStatusBean = gson.fromJson(data, DeviceStatusBean.class);
            AppInfo.ibox_type = deviceStatusBean.getManufacturer();
            AppInfo.IBOX_VERSION = deviceStatusBean.getVersion();
            AppInfo.WEIXIN_VERSION = deviceStatusBean.getWechatVersion();
            AppInfo.TOTAL_SPACE = deviceStatusBean.getTotalSpace();
            AppInfo.FREE_SPACE = deviceStatusBean.getFreeSpace();
            AppInfo.IBOX_PHONE_NUMBER = deviceStatusBean.getNativePhoneNumber();
            AppInfo.REAL_FIRMWARE = deviceStatusBean.getReal_firmware();
            String imei = deviceStatusBean.getImei();
            SharedPreferencesUtil.getInstance().putString("localImei", imei);
            SharedPreferencesUtil.getInstance().putString("local_ibox_type", AppInfo.ibox_type);
            AppInfo.imei = imei;
        } catch (JsonSyntaxException e) {
            SDCardUtils.writeToSDCard(data);
        }

    }

    /**
     * When the app is in voice mode or the system phone is off hook, the framed 100003 command is
     * queued to the device and a missed-call notification is raised. The unread_call count in
     * preferences (default 0) goes up by one, and a HomeFragmentRefreshEvent is posted. Otherwise
     * an incoming-call screen opens with the number in the incomePhone extra, using the
     * lock-screen variant while the keyguard is shown.
     */
    private static void handleIncomePhone(String data) {
        try {
            IcomePhoneBean icomePhoneBean = gson.fromJson(data, IcomePhoneBean.class);
            String incomePhone = icomePhoneBean.getNumber();
            if (AppInfo.isVoice || AppInfo.systemCallState == TelephonyManager.CALL_STATE_OFFHOOK) {
                //hand up
                LogUtils.v(Utils.getResString(R.string.hand_up_ibox));
                // The start marker, the 100003 payload and the end marker are handed over in one
                // call, in that order.
                SendMessageContext.getInstance().addMoreMessages(Arrays.asList(Constant.TEXT_START.getBytes(), SendTextDataHandler.getInstance().format100003(), Constant.TEXT_END.getBytes()));
                notify(Utils.getContext().getString(R.string.misscall_title),Utils.getContext().getString(R.string.misscall_remind, incomePhone));
                int unread_call = SharedPreferencesUtil.getInstance().getInt("unread_call", 0);
                unread_call++;
                SharedPreferencesUtil.getInstance().putInt("unread_call", unread_call);
                EventBus.getDefault().post(new HomeFragmentRefreshEvent());
            } else {
                Intent intent;
                if (!ManagerUtils.isInKeyGuard(Utils.getContext())) {
                    intent = new Intent(Utils.getContext(), IncomeCallActivity.class);
                } else {
                    intent = new Intent(Utils.getContext(), IncomeCallActivityLock.class);
                }
                intent.putExtra("incomePhone", incomePhone);
                // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Utils.getContext().startActivity(intent);
            }
        } catch (JsonSyntaxException e) {
            SDCardUtils.writeToSDCard(data);
        }

    }

    /**
     * Empties the pending send context, the final send queue and the voice play queue.
     */
    private static void clearQueue() {
        SendMessageContext.getInstance().clear();
        FinalSendQueue.getInstance().clear();
        VoicePlayQueue.getInstance().clear();
    }
}
