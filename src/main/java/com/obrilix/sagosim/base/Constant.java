/*
 * Holds app-wide constants: request parameter keys, storage paths under one folder on external
 * storage, command strings, touch-event format templates, list, share, upload and delete type
 * codes, timing values, and the Bluetooth LE service and characteristic UUIDs. Every member is
 * static, so all callers share the same values. Most are final, but debugMode and the two DCIM
 * paths can be reassigned at runtime. The path fields are computed once, when the class is first
 * loaded, from the external storage directory at that moment.
 */
package com.obrilix.sagosim.base;

import android.os.Environment;

import java.io.File;
import java.util.UUID;

/**
 * description：     常量类
 */
public class Constant {
    /**
     * Public and not final, so any code can switch it at runtime, and every reader sees whatever
     * value was last assigned.
     */
    public static boolean debugMode = true;

    public static final String PARAMS = "params";
    public static final String PARAM_APP_ID = "appId";
    public static final String PARAM_MD5_CODE = "md5Code";
    public static final String PARAM_SIGN = "sign";
    public static final String PARAM_TIME = "time";
    public static final String PARAM_LANG = "lang";
    public static final String PARAM_TOKEN = "token";
    public static final String PARAM_SECRET = "secret";
    public static final String PARAM_LANG_ZH_CN = "zh_CN";
    public final static String PARAM_SOURCE = "source";
    public final static String PARAM_SOURCE_FROM_ANDROID = "20";
    public final static String PARAM_DEVICE_TOKEN = "device_token";

    public static final String PARAM_ACTION = "action";
    public static final String PARAM_SAVE_DIR = "saveDir";
    public static final String PARAM_CODE = "code";
    public static final String PARAM_FILE_TYPE = "fileType";
    public static final String PARAM_FILE_NAME = "fileName";


    /**
     * Ends with a separator, so the paths below append a folder name directly; with external
     * storage at /storage/emulated/0 this is /storage/emulated/0/sagosim/ and ACACHE_PATH is
     * /storage/emulated/0/sagosim/Acache.
     */
    public static final String BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "sagosim" + File.separator;
    public static final String ACACHE_PATH = BASE_PATH + "Acache";
    public static final String DOWNLOAD_IMG_PATH = BASE_PATH + "downloadimage";//sd卡上存储图片路径
    public static final String DOWNLOAD_FILEPATH = BASE_PATH + "downloadfile";
    public static final String LOG_PATH = BASE_PATH + "log";
    public static final String DOWNLOAD_APK_PATH = BASE_PATH + "apk";
    public static final String CRASH_PATH = BASE_PATH + "crash";

    public static final String APK_UPDATE_VERSION_ID = "10";
    public static final String IBOX_UPDATE_VERSION_ID = "11";
    public static final String WEIXIN_UPDATE_VERSION_ID = "13";

    /**
     * Plain literals with no format placeholders, unlike the ACTION_ templates further down.
     */
    public static final String GO_TO_HOME = "*#*#10002#*#*";
    public static final String GO_TO_BACK = "*#*#10003#*#*";
    public static final String GO_TO_MENU = "*#*#10004#*#*";
    public static final String TEXT_START = "*#s2*#";
    public static final String TEXT_END = "*#e2*#";
    public static final String RELOAD_BLE = "*#*#10005#*#*";
    public static final String RELOAD_IBOX = "*#*#10006#*#*";
    public static final String SHOW_KEYBOARD = "*#s3*#%";
    public static final String HIDE_KEYBOARD = "*#s3*#&";
    /**
     * CALL_OPE_NUMBER is a prefix of SHOW_KEYBOARD and HIDE_KEYBOARD, so a startsWith or contains
     * test for it also matches those two strings.
     */
    public static final String CALL_OPE_NUMBER = "*#s3*#";
    public static final String OPEN_ENGINEER = "*#*#10001#*#*";
    public static final String OPEN_LOG = "*#*#10000#1#60#20#*#*";
    public static final String CLOSE_LOG = "*#*#10000#0#*#*";

    /**
     * Distinct values, so results returned for the permission request and the settings request can
     * be told apart.
     */
    public static final int REQUEST_CODE_PERMISSION_SD = 100;
    public static final int REQUEST_CODE_SETTING = 300;

    /**
     * Templates for String.format with four placeholders for down and move, one for up and none
     * for commit. The escape \\n gives a literal backslash and n, and \n then adds a real newline,
     * so String.format(ACTION_UP, 1) yields u 1, a backslash, n and a line break.
     */
    public static final String ACTION_DOWN = "d %s %s %s %s\\n\n";
    public static final String ACTION_MOVE = "m %s %s %s %s\\n\n";
    public static final String ACTION_UP = "u %s\\n\n";
    public static final String ACTION_COMMIT = "c\\n\n";

    public static final int FROM_CALL = 0;
    public static final int FROM_INCOME = 1;

    /**
     * An int, while the other video type codes in this class are strings.
     */
    public static final int VIDEO_FILE_TYPE = 3;

    //回连扫描 检测连接情况
    public static final long RECONNECT_SCAN = 8000;
    public static final long RECONNECT_DETECT_CONNECT_STATUS = 10000;
    /**
     * 60 * 1000 is folded at compile time to 60000.
     */
    public static final long UPLOAD_PERIOD = 60 * 1000;

    public static final String XIAO_MAN_APP_ID = "YOUR_XIAO_MAN_APP_ID";
    public static final String XIAO_MAN_SECRET = "YOUR_XIAO_MAN_SECRET";

    /**
     * Not final, and both DCIM fields start out with the same path, so reassigning one leaves the
     * other unchanged.
     */
    public static String DCIM_CAMERA_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCIM";

    public static String DCIM_VIDEO_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator + "DCIM";

    public static final String FILE_LIST_REQUEST_ACTION = "100012";
    public static final String VIDEO_LIST_REQUEST_ACTION = "100011";
    public static final String PICTURE_LIST_REQUEST_ACTION = "100013";
    public static final String MUSIC_LIST_REQUEST_ACTION= "100014";
    public static final String DELETE_LIST_REQUEST_ACTION = "100015";


    /**
     * These groups reuse the same small strings with different meanings: video is "3" here and in
     * UPLOAD_FILE_VIDEO but "1" in VIDEO_FILE_UPLOAD_TYPE, where "3" means image. A value from one
     * group must not be passed where another group is expected.
     */
    public static final String VIDEO_SHARE_LIST_REQUEST_TYPE = "3";
    public static final String PICTURE_SHARE_LIST_REQUEST_TYPE = "4";
    public static final String MUSIC_SHARE_LIST_REQUEST_TYPE = "2";
    public static final String FILE_SHARE_LIST_REQUEST_TYPE = "1";

    public static final String UPLOAD_FILE_IMAGE = "1" ;
    public static final String UPLOAD_FILE_MUSIC = "2";
    public static final String UPLOAD_FILE_VIDEO = "3" ;

    public static final String VIDEO_FILE_UPLOAD_TYPE = "1" ;
    public static final String IMAGE_FILE_UPLOAD_TYPE = "3" ;

    public static final int VIDEO_DELETE_TYPE = 0x01;
    public static final int FILE_DELETE_TYPE = 0x02;
    public static final int IMAGE_DELETE_TYPE = 0x03;
    public static final int MUSIC_DELETE_TYPE = 0x04;


    /**
     * Both UUIDs follow the Bluetooth base UUID layout and differ only in the 16-bit field, fff0
     * for the service and fff3 for the characteristic; fromString parses each once at class load.
     */
    public static final UUID SERVICE_UUID = UUID
            .fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTER_UUID = UUID
            .fromString("0000fff3-0000-1000-8000-00805f9b34fb");

    //蓝牙扫描时间与间距
    public static final int SCAN_DURATION_TIME = 4000;
    public static final int SCAN_PERIOD_TIME = 5000;
}
