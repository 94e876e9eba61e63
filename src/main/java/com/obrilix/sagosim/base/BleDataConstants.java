/*
 * Holds the message codes of the BLE text protocol and a status enum. Each RESULT_ACTION string is
 * the exact fragment "action":N as written in JSON. Code such as BaseActivity.onReceiveBleData
 * tests raw text against it with contains, so a match needs the key and number written with no
 * whitespace after the colon. The COME_ACTION ints share the last digits of the RESULT_ACTION
 * codes in the 100000 range, e.g. 100031 beside 200031. MessageStatus maps status strings to
 * constants.
 */
package com.obrilix.sagosim.base;

/**
 * 蓝牙数据包的共用常量标签
 */

public class BleDataConstants {
    /**
     * Each string includes the quoted key and colon, so it matches the action field and not the
     * same digits appearing elsewhere in a message.
     */
    public static final String RESULT_ACTION_200001 = "\"action\":200001";//获取存储空间
    /**
     * Bare key prefix, package-private, usable for building or finding an action field with any
     * code.
     */
    static final String ACTION = "\"action\":";//字段为action
    public static final String RESULT_ACTION_200002 = "\"action\":200002";// 获取图片文件列表
    public static final String RESULT_ACTION_200003 = "\"action\":200003";//获取视频文件列表
    public static final String RESULT_ACTION_200005 = "\"action\":200005";//删除文件
    public static final String RESULT_ACTION_200006 = "\"action\":200006";//增加文件
    public static final String RESULT_ACTION_200007 = "\"action\":200007";//获取APP列表
    public static final String RESULT_ACTION_200008 = "\"action\":200008";//保存APP列表
    public static final String RESULT_ACTION_200009 = "\"action\":200009";//增加APP
    public static final String RESULT_ACTION_200010 = "\"action\":200010";//删除APP
    public static final String RESULT_ACTION_200016 = "\"action\":200016";//设置语言
    public static final String RESULT_ACTION_200018 = "\"action\":200018";//关机
    public static final String RESULT_ACTION_200021 = "\"action\":200021";//获取设备基本信息
    public static final String RESULT_ACTION_200022 = "\"action\":200022";//获取根目录
    public static final String RESULT_ACTION_200023= "\"action\":200023";//删除图片文件
    public static final String RESULT_ACTION_200024 = "\"action\":200024";//蓝牙配对
    public static final String RESULT_ACTION_200025 = "\"action\":200025";//接收图片文件的回复
    public static final String RESULT_ACTION_200026 = "\"action\":200026";//发送文件时是否准备完成的返回
    public static final String RESULT_ACTION_200027 = "\"action\":200027";//发送文件名和大小
    public static final String RESULT_ACTION_200028 = "\"action\":200028";//选择拍照模式
    public static final String RESULT_ACTION_200029 = "\"action\":200029";//视频模式设置分辨率
    public static final String RESULT_ACTION_200030 = "\"action\":200030";//拍照模式设置分辨率
    public static final String RESULT_ACTION_200031 = "\"action\":200031";//状态栏更新接口
    public static final String RESULT_ACTION_200033 = "\"action\":200033";//app准备删除文件
    public static final String RESULT_ACTION_200034 = "\"action\":200034";//app准备拷贝文件
    public static final String RESULT_ACTION_200035 = "\"action\":200035";//修改充电状态
    public static final String RESULT_ACTION_200036 = "\"action\":200036";//关闭连接的蓝牙
    public static final String RESULT_ACTION_200037 = "\"action\":200037";//开始扫描
    public static final String RESULT_ACTION_200038 = "\"action\":200038";//发现新的设备
    public static final String RESULT_ACTION_200039 = "\"action\":200039";//开始连接
    public static final String RESULT_ACTION_200040 = "\"action\":200040";//连接成功
    public static final String RESULT_ACTION_200041 = "\"action\":200041";//发送项目下的该字段
    public static final String RESULT_ACTION_200043 = "\"action\":200043";// 开始播放类/app/video/01k.mp4文件
    public static final String RESULT_ACTION_200045 = "\"action\":200045";//超级拍照模式设置
    /**
     * Both 300001 and 300010 carry the disconnect description; SEND_ACTION_300010 below is the int
     * form of the latter.
     */
    public static final String RESULT_ACTION_300001 = "\"action\":300001";//蓝牙断开
    public static final String RESULT_ACTION_300002 = "\"action\":300002";//点播放视频
    public static final String RESULT_ACTION_300003 = "\"action\":300003";//open as desktop存储方式
    public static final String RESULT_ACTION_300004= "\"action\":300004";//拍照,
    public static final String RESULT_ACTION_300005 ="\"action\":300005";//充电
    public static final String RESULT_ACTION_300007 ="\"action\":300007";//操作完成
    public static final String RESULT_ACTION_300010 ="\"action\":300010";//蓝牙断开

    /**
     * Integer codes, each 100000 less than the RESULT_ACTION with the same suffix; those without a
     * description follow the same numbering.
     */
    public static final int COME_ACTION_100001 = 100001;//获取存储空间
    public static final int COME_ACTION_100002 = 100002;// 获取图片文件列表
    public static final int COME_ACTION_100003 = 100003;//获取视频文件列表
    public static final int COME_ACTION_100005 = 100005;//删除文件
    public static final int COME_ACTION_100006 = 100006;//增加文件
    public static final int COME_ACTION_100007 = 100007;//获取APP列表
    public static final int COME_ACTION_100008 = 100008;//保存APP列表
    public static final int COME_ACTION_100009 = 100009;//增加APP
    public static final int COME_ACTION_100016 = 100016;//设置语言
    public static final int COME_ACTION_100018 = 100018;//关机
    public static final int COME_ACTION_100021 = 100021;//获取设备基本信息
    public static final int COME_ACTION_100022 = 100022;//获取根目录
    public static final int COME_ACTION_100023 = 100023;

    public static final int COME_ACTION_100024 = 100024;//蓝牙配对 /需要返回的字段 modelname，sdcardstate
    public static final int COME_ACTION_100025 = 100025;//接收图片文件的回复
    public static final int COME_ACTION_100026 = 100026; // 发送文件时是否准备完成的返回
    public static final int COME_ACTION_100027 = 100027;//发送文件名和大小
    public static final int COME_ACTION_100028= 100028;//选择拍照模式
    public static final int COME_ACTION_100029= 100029;//视频模式设置分辨率
    public static final int COME_ACTION_100030 = 100030;//拍照模式设置分辨率
    public static final int COME_ACTION_100031 = 100031;
    public static final int COME_ACTION_100033 = 100033;//app准备删除文件
    public static final int COME_ACTION_100034= 100034;//app准备拷贝文件
    public static final int COME_ACTION_100035 = 100035;//修改充电状态
    public static final int COME_ACTION_100036 = 100036;
    public static final int COME_ACTION_100037 = 100037;//开始扫描 /需要返回的字段 msg
    public static final int COME_ACTION_100038 = 100038;

    public static final int COME_ACTION_100039 = 100039;//开始连接

    public static final int COME_ACTION_100040 = 100040;//连接成功
    public static final int COME_ACTION_100041 = 100041;//发送项目下的该字段
    public static final int COME_ACTION_100043 = 100043;// 开始播放类/app/video/01k.mp4文件
    public static final int COME_ACTION_100045 = 100045;//超级拍照模式设置/
    /**
     * The only int here in the 300000 range, with the same value as RESULT_ACTION_300010.
     */
    public static final int SEND_ACTION_300010= 300010;//接收开始蓝牙返回结果//蓝牙断开


    /**
     * Pairs each status constant with the string the device sends, which value() reads back.
     */
    public  enum MessageStatus {
        Revice("-1"),//传输数据过程中
        Complete("0"),//操作完成
        Pending("64"),
        Faile1("1"),
        Faile32("32"),
        Faile128("128");
        /**
         * Status text for the constant, e.g. "64" for Pending; set once by the constructor.
         */
        private String status;

        private MessageStatus(String status) {
            this.status = status;
        }

        /**
         * An instance method, so it must be called on some constant. It ignores that constant and
         * maps the argument, returning Faile32 for unknown text such as "7". The argument must be
         * non-null, since a switch on a null String throws NullPointerException.
         */
        public MessageStatus value_of(String status) {   //自定义一个方法 方便调用
            MessageStatus messageStatus = Faile32;
            switch (status) {
                case "-1":
                    messageStatus = Revice;
                    break;
                case "0":
                    messageStatus = Complete;
                    break;
                case "64":
                    messageStatus = Pending;
                    break;
                case "1":
                    messageStatus = Faile1;
                    break;
                case "32":
                    messageStatus = Faile32;
                    break;
                case "128":
                    messageStatus = Faile128;
                    break;
            }
            return messageStatus;
        }

        /**
         * Inverse of value_of for the six known strings: Pending.value() gives "64", and
         * value_of("64") gives Pending.
         */
        public String value() {
            return status;
        }
    }
}
