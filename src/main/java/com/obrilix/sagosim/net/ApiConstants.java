/*
 * Builds the HTTP base URLs the app talks to and picks one by HostType code. Two hosts are read
 * once, at class load, from JVM system properties with fallback values; the local-box URLs differ
 * only by port, while the login and update URLs use the cloud host. getHost maps a code to its
 * URL.
 */
package com.obrilix.sagosim.net;

/**
 * <p>
 * 描述：请求接口
 */

public class ApiConstants {
    /**
     * Read only during static initialization, so setting the property after the class has loaded
     * has no effect.
     */
    public static final String BASE_URL=System.getProperty("sagosim.box.host", "192.168.43.1");
    private static final String CLOUD_HOST = System.getProperty("sagosim.cloud.host", "203.0.113.10");

    private static final String LOGIN_TYPE_URL = "http://" + CLOUD_HOST + ":8081";
    private static final String FILE_LIST_URL = "http://" + BASE_URL + ":5000";
    /**
     * Not final: reassigning it changes both what getHost returns for FILE_UPLOAD and the URL
     * HeaderInterceptor matches against.
     */
    public static String FILE_UPLOAD_URL = "http://" + BASE_URL + ":8888";
    public static final String PICTURE_DOWNLOAD_URL = "http://" + BASE_URL + ":8080";

    private static final String APK_UPDATE_URL = "http://" + CLOUD_HOST + ":8888";
    private static final String XIAOMAN_USERINFO_URL = System.getProperty("sagosim.xiaoman.url", "https://www.xiaoman.com/rest/part3/user/");

    public static final int WEIXIN_RECEIVE_PORT = 7777;

    /**
     * Holds the same value as PICTURE_DOWNLOAD_URL, but getHost never returns it.
     */
    public static final String REQUEST_SINGLE_URLHEADER = "http://" + ApiConstants.BASE_URL + ":8080";

    public static String getHost(@HostType.HostTypeChecker int hostType) {
        // Starts empty, so a code with no case, such as 7, returns "" instead of throwing.
        String host = "";
        switch (hostType) {
            case HostType.APK_UPDATE_URL:
                host = APK_UPDATE_URL;
                break;
            case HostType.CHECK_AND_LOGIN:
                host = LOGIN_TYPE_URL;
                break;
            case HostType.FILE_LIST_REQUEST:
                host = FILE_LIST_URL;
                break;
            case HostType.FILE_UPLOAD:
                host = FILE_UPLOAD_URL;
                break;
            case HostType.FILE_DOWNLOAD:
                host = PICTURE_DOWNLOAD_URL;
                break;
            case HostType.XIAOMAN_USERINFO_URL:
                host = XIAOMAN_USERINFO_URL;
                break;
        }
        return host;
    }
}
