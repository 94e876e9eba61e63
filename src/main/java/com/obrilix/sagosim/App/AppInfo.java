/*
 * Process-wide mutable state held in public static fields that other classes read and write
 * directly, with no accessors. App fills ibox_type and imei from saved preferences at start and
 * DEVICE_TOKEN once push registration succeeds; the rest start at their declared defaults.
 */
package com.obrilix.sagosim.App;

public class AppInfo {

    /**
     * These scanning and connection flags are volatile, so a write on one thread is seen by reads
     * on other threads; the other fields carry no such guarantee.
     */
    public static volatile boolean isBleScanning = false;
    public static volatile boolean isFirstScanning = true;
    public static volatile boolean isStopScanning = false;

    public static volatile boolean isBleConnected = false;

    /**
     * 设备返回参数
     */
    public static boolean isMyIbox = false;//判断是否是自己的整机

    public static String IBOX_VERSION;//当前版本号
    public static String REAL_FIRMWARE;//显示的固件版本
    public static String IboxUpdateVersion;//整机可更新的版本
    public static boolean IBOX_NEED_UPDATE = false;//整机是否需要更新
    public static boolean IBOX_READY_UPLOAD = false;//整机是否准备更新
    public static boolean WEIXIN_NEED_UPDATE = false;//微信拓展是否需要更新
    public static boolean WEIXIN_READY_UPLOAD = false;//微信拓展是否准备更新
    public static String WEIXIN_VERSION;//微信版本

    public static boolean apkNeedUpdate = false;
    public static String apkUpdateVersion, apkMD5Value;

    /**
     * Fields with no initializer read false, 0 or null until something assigns them.
     */
    public static boolean is4gOpen;
    public static boolean isCharging;

    /**
     * 获取导入线程数
     */
    public static int TEMP_DOWNLOAD_NUM = 0;
    /**
     * 获取删除线程数
     */
    public static int TEMP_DELETE_NUM = 0;

    public static boolean FILE_DELETING = false, FILE_DOWNLOADING = false;//是否正在删除、下载文件

    public static float TOTAL_SPACE = 0f;

    public static float FREE_SPACE = 0f;

    public static int BATTERY = 0;

    public static int gsmSignal;

    public static String simCard;

    public static String ibox_type;

    public static String imei;

    public static boolean isHotWifiOpen = false;

    public static String IBOX_PHONE_NUMBER;

    public static String DEVICE_TOKEN;

    public static boolean fromShare = false;

    public static boolean isConnecting = false;

    /**
     * 微信未读消息
     */
    public static int wechat_Unread_Num = 0;

    /**
     * 未接电话数量
     */

    public static int call_Unread_Num = 0;

    public static String user_id;

    public static boolean isAllowUpload = false;

    /**
     * 语音播放标记
     */
    public static boolean isVoice = false;

    public static int systemCallState = -1;//系统电话状态
}
