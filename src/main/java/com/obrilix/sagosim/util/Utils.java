/*
 * Static helpers bound to an application Context that init() stores; getContext throws until init
 * runs, while several other methods use the field directly. They cover permission, version,
 * foreground and Wi-Fi checks, unzipping with a check that each entry stays inside the target
 * folder, recursive zipping, bundling crash and log files into crash.zip, and emailing a log
 * together with device diagnostics. Zipping and emailing run on App.getOtherThreadPool(), but each
 * caller blocks on Future.get(), so the calling thread waits for the result.
 */
package com.obrilix.sagosim.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.blankj.utilcode.utils.LogUtils;
import com.kunulo.library_email_send.EmailHandle;
import com.obrilix.sagosim.App.App;
import com.obrilix.sagosim.App.AppInfo;
import com.obrilix.sagosim.base.Constant;
import com.obrilix.tencent.sagosim.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.mail.MessagingException;

/**
 * @description 用途：基础工具类
 */
public final class Utils {

    /**
     * The constructor throws, so no instance can exist even through reflection.
     */
    private Utils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * The lint warning is suppressed because only the application context is stored, never an
     * activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    /**
     * Public and mutable, so any class can clear it; it returns to true only when the class is
     * loaded again in a new process.
     */
    public static boolean request100043FromList = true; //每次进入应用都默认需要请求100043

    public static void init(Context context) {
        // Keeping the application context avoids holding on to the activity or service passed in.
        Utils.context = context.getApplicationContext();
    }

    /**
     * 获取context
     */
    public static Context getContext() {
        if (context != null)
            return context;
        throw new NullPointerException("u should init first");
    }

    /**
     * 是否有权限
     */
    public static boolean hasRequestPermission(@NonNull String... permissions) {
        // Returns false at the first permission not granted; an empty argument list returns true.
        for (String permission : permissions) {
            int result = ActivityCompat.checkSelfPermission(context, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    /**
     * 返回应用版本名
     */
    public static String getVersion() {
        // "-1" is returned if the package lookup throws.
        String result = "-1";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            result = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * app是否在后台
     */
    public static boolean isBackground() {

        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = null;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            appProcessInfos = activityManager.getRunningAppProcesses();
        }
        // The app counts as foreground only when a process with its own process name has
        // IMPORTANCE_FOREGROUND; any other importance, or no such process, counts as background.
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos) {
            if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (appProcessInfo.processName.equals(context.getApplicationInfo().processName)) {
                    LogUtils.d("EntryActivity isRunningForeGround");
                    return false;
                }
            }
        }
        LogUtils.d("EntryActivity isRunningBackGround");
        return true;
    }


    /**
     * 是否有wifi 网络
     */
    public static boolean isWifiConnected() {

        NetworkInfo wifiNetworkInfo = null;
        // Starts as true and becomes false only when the Wi-Fi network info reports it is not
        // connected.
        boolean result = true;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        }
        if (!wifiNetworkInfo.isConnected())
            result = false;
        return result;
    }


    /*
    获取当前系统时间
     */
    public static String getCurrentTime() {

        // The time format is whatever pattern SDCardUtils.format holds.
        return SDCardUtils.format.format(new Date());
    }


    /*
    解压文件
     */
    public static void unzipFile(File zipFile, String folderPath) throws ZipException, IOException {
        // A destination folder that cannot be created ends the method silently, without an
        // exception.
        File desDir = new File(folderPath);
        if (!desDir.exists()) {
            if (!desDir.mkdirs()) {
                return;
            }
        }
        // The canonical form resolves "..", symlinks and redundant separators, so the containment
        // check below compares real paths.
        String desDirPath = desDir.getCanonicalPath();
        ZipFile zf = new ZipFile(zipFile);
        InputStream in = null;
        OutputStream out = null;
        try {
            for (Enumeration<?> entries = zf.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                in = zf.getInputStream(entry);
                // ZipFile has already decoded the entry name; re-encoding it turns non-Latin characters into '?'.
                File desFile = new File(folderPath + File.separator + entry.getName());
                // An entry named "../x" resolves outside the folder and is rejected. The separator
                // is appended so that for folder "/data/out", the path "/data/out2/f" does not
                // pass as a prefix match.
                String desFilePath = desFile.getCanonicalPath();
                if (!desFilePath.equals(desDirPath)
                        && !desFilePath.startsWith(desDirPath.endsWith(File.separator) ? desDirPath : desDirPath + File.separator)) {
                    in.close();
                    zf.close();
                    throw new ZipException("Entry is outside of the target dir: " + entry.getName());
                }
                // Directory entries only create folders; a failed mkdirs returns silently and
                // keeps whatever was already extracted.
                if (entry.isDirectory()) {
                    in.close();
                    if (!desFile.isDirectory() && !desFile.mkdirs()) {
                        return;
                    }
                    continue;
                }
                // Parent folders are created here because a file entry can come before, or
                // without, its directory entry.
                if (!desFile.exists()) {
                    File fileParentDir = desFile.getParentFile();
                    if (!fileParentDir.exists()) {
                        if (!fileParentDir.mkdirs()) {
                            return;
                        }
                    }
                    if (!desFile.createNewFile()) {
                        return;
                    }
                }
                // FileOutputStream truncates an existing file, so earlier contents are
                // overwritten.
                out = new FileOutputStream(desFile);
                byte buffer[] = new byte[BUFF_SIZE];
                int realLength;
                // The loop stops on a zero or negative count; read returns -1 at end of stream.
                while ((realLength = in.read(buffer)) > 0) {
                    out.write(buffer, 0, realLength);
                }
                in.close();
                out.close();
            }
        } finally {
            // Closes whatever is still open, including the ZipFile after an early return.
            CloseUtils.closeIO(in, out, zf);
        }
    }

    /**
     * 1048576 bytes is 1 MiB, used as the buffer size when unzipping and zipping.
     */
    private final static int BUFF_SIZE = 1048576;

    /**
     * 把文件或目录递归写入压缩包
     */
    private static void zipFile(File resFile, ZipOutputStream zipout,
                                String rootpath) throws IOException {
        // The entry path adds a separator only when a parent path exists, so a top-level folder
        // "logs" yields "logs" and its child yields "logs/a.txt".
        rootpath = rootpath
                + (rootpath.trim().length() == 0 ? "" : File.separator)
                + resFile.getName();
        // The path is converted by taking its ISO-8859-1 bytes and decoding them as GB2312 before
        // it is used as the entry name.
        rootpath = new String(rootpath.getBytes("8859_1"), "GB2312");
        if (resFile.isDirectory()) {
            // Each child is recursed into; an empty folder adds no entry of its own.
            File[] fileList = resFile.listFiles();
            for (File file : fileList) {
                zipFile(file, zipout, rootpath);
            }
        } else {
            byte buffer[] = new byte[BUFF_SIZE];
            BufferedInputStream in = new BufferedInputStream(
                    new FileInputStream(resFile), BUFF_SIZE);
            // Each file becomes one entry, which is flushed and closed before the next one starts.
            zipout.putNextEntry(new ZipEntry(rootpath));
            int realLength;
            while ((realLength = in.read(buffer)) != -1) {
                zipout.write(buffer, 0, realLength);
            }
            in.close();
            zipout.flush();
            zipout.closeEntry();
        }
    }

    public static boolean zipFiles(final Collection<File> resFileList, final File zipFile, final String comment) throws ExecutionException, InterruptedException {
        // The work runs on the shared pool, but future.get() below blocks the caller until it
        // finishes.
        Future<Boolean> future = App.getOtherThreadPool().submit(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Boolean flag = false;
                ZipOutputStream zipout = null;
                try {
                    zipout = new ZipOutputStream(new BufferedOutputStream(
                            new FileOutputStream(zipFile), BUFF_SIZE));

                    // The same comment is set on every pass. The result becomes true once any file
                    // is written, so an empty collection returns false, and an IOException turns
                    // it to false.
                    for (File resFile : resFileList) {
                        zipFile(resFile, zipout, "");
                        zipout.setComment(comment);
                        flag = true;
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    flag = false;
                } finally {
                    // Closing writes the archive's central directory; a failure here is only
                    // printed and does not change the returned result.
                    if (zipout != null) {
                        try {
                            zipout.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                return flag;
            }
        });
        // An unchecked exception thrown inside call reaches the caller wrapped in
        // ExecutionException.
        return future.get();
    }

    /*
    异步发送log日志到邮箱
     */
    public static boolean sendLogEmail(final String logPath, final String content) throws ExecutionException, InterruptedException {
        // Blocks the caller until the mail has been sent or has failed.
        Future<Boolean> future = App.getOtherThreadPool().submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                EmailHandle mail = new EmailHandle();
                try {
                    String user_number = SharedPreferencesUtil.getInstance()
                            .getString("user_number", "");
                    // The key includes a trailing colon, and the default is the R.string.no text.
                    String connectName = SharedPreferencesUtil.getInstance().getString("connect_Name:", getResString(R.string.no));
                    String title = "android_" + user_number + "_" + getCurrentTime() + "log日志";
                    WifiInfo wifiInfo = null;
                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context
                            .WIFI_SERVICE);
                    if (wifiManager != null) {
                        wifiInfo = wifiManager.getConnectionInfo();
                    }
                    String wifiName = wifiInfo.getSSID();
                    String wifi_info = wifiInfo.toString();

                    // Both permission results appear in the mail body as true or false.
                    int locationPermission = ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION");
                    int blePermission = ContextCompat.checkSelfPermission(context, "android.permission.BLUETOOTH");

                    // The body gathers device build data, many AppInfo runtime fields, the current
                    // Wi-Fi name and details, and ends with the user's feedback text.
                    String mailBody = "手机型号 ：" + Build.MODEL + "\n" +
                            "手机厂商 ：" + Build.MANUFACTURER + "\n" +
                            "手机系统 ：" + Build.VERSION.SDK + "\n" +
                            "位置权限是否打开 ：" + (locationPermission == PackageManager.PERMISSION_GRANTED) + "\n" +
                            "蓝牙权限是否打开 ：" + (blePermission == PackageManager.PERMISSION_GRANTED) + "\n" +
                            "用户名 ：" + user_number + "\n" +
                            "手机device token ：" + AppInfo.DEVICE_TOKEN + "\n" +
                            "sim卡信息 ：" + AppInfo.simCard + "\n" +
                            "电话卡信号强度 ：" + AppInfo.gsmSignal + "\n" +
                            "连接的蓝牙 ：" + connectName + "\n" +
                            "蓝牙设备imei号 ：" + AppInfo.imei + "\n" +
                            "i-fi版本名称 ：" + Utils.getVersion() + "\n" +
                            "设备是否连接 ：" + AppInfo.isBleConnected + "\n" +
                            "IBOX的手机号 ：" + AppInfo.IBOX_PHONE_NUMBER + "\n" +
                            "IBOX的类型 ：" + AppInfo.ibox_type + "\n" +
                            "IBOX的固件号 ：" + AppInfo.REAL_FIRMWARE + "\n" +
                            "IBOX的版本号 ：" + AppInfo.IBOX_VERSION + "\n" +
                            "WEIXIN的版本号 ：" + AppInfo.WEIXIN_VERSION + "\n" +
                            "热点是否打开 ：" + AppInfo.isHotWifiOpen + "\n" +
                            "4G是否打开 ：" + AppInfo.is4gOpen + "\n" +
                            "当前电量 ：" + AppInfo.BATTERY + "\n" +
                            "总存储 ：" + AppInfo.TOTAL_SPACE + "\n" +
                            "可用存储 ：" + AppInfo.FREE_SPACE + "\n" +
                            "是否是自己的盒子 ：" + AppInfo.isMyIbox + "\n" +
                            "当前连接的wifi ：" + wifiName +" && " + wifi_info +"\n" +
                            "\n" +
                            "反馈问题和意见 ：" + content + "\n";

                    String mailTo = "feedback@mail.example";
                    mail.setAddress("feedback@mail.example", mailTo, title, mailBody);
                    String fileName = "android_" + getVersion() + "_" + user_number + "_" + getCurrentTime();
                    // The file at logPath is attached under a name built from the app version, the
                    // user number and the current time.
                    mail.setAffix(logPath, fileName);
                    mail.send("smtp.mail.example", "sender@mail.example", System.getProperty("sagosim.smtp.password", "YOUR_SMTP_PASSWORD"));
                    // The log and crash folders are deleted only after send returns normally; on a
                    // MessagingException they are kept and false is returned.
                    SDCardUtils.deleteFile(new File(Constant.LOG_PATH));
                    SDCardUtils.deleteFile(new File(Constant.CRASH_PATH));
                } catch (MessagingException e) {
                    e.printStackTrace();
                    return false;
                }

                return true;
            }
        });
        return future.get();
    }

    //压缩崩溃和日志文件，返回压缩包路径
    public static String zipFiles(String content) throws ExecutionException, InterruptedException {
        List<File> files = new ArrayList<>();
        // Only files that exist are collected: the crash path and the log file for the current
        // time.
        File crashFile = new File(Constant.CRASH_PATH);
        if (crashFile.exists()) {
            files.add(crashFile);
        }
        String logPath = Constant.LOG_PATH +
                File.separator + String.format(SDCardUtils.prefixName, Utils.getCurrentTime());
        final File logFile = new File(logPath);

        if (logFile.exists()) {
            files.add(logFile);
        }
        File desFile = null;
        File fileDir = new File(Constant.BASE_PATH);
        if (!fileDir.exists()) {
            // Returns null when the base folder cannot be created.
            if (!fileDir.mkdirs())
                return null;
        }
        // crash.zip is written again at the same path on each call.
        desFile = new File(Constant.BASE_PATH, "crash.zip");
        String zipPath = null;
        // Returns null when there is nothing to zip or zipping fails; otherwise it returns the
        // archive path.
        if (files.size() != 0) {
            if (zipFiles(files, desFile, content)) {
                zipPath = desFile.getPath();
            }
        }
        return zipPath;
    }

    /**
     * 获取资源字符串
     */
    public static String getResString(int res) {
        // Returns an empty string before init.
        return context == null ? "" : context.getString(res);
    }

    /**
     * Returns 0 before init; on API 23 and later the color is resolved against the context's
     * theme.
     */
    public static int getResColor(int res) {
        if (context == null){
            return 0;
        }else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return context.getResources().getColor(res, context.getTheme());
            }else {
                return context.getResources().getColor(res);
            }
        }
    }
}
