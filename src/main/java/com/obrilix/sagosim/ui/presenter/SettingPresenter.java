/*
 * Backs the settings screen with three independent jobs. It sends hotspot and mobile-data switch
 * commands through the SendTextDataHandler singleton. It emails a device report with one attached
 * file, running on App's other thread pool while the caller waits for the result. It also packs
 * the crash log and today's log file into a single archive under the base path. zipFiles returns
 * that archive's path or null, and sendLogEmail takes any attachment path it is given.
 */
package com.obrilix.sagosim.ui.presenter;

import android.content.Context;
import android.os.Build;

import com.kunulo.library_email_send.EmailHandle;
import com.obrilix.sagosim.App.App;
import com.obrilix.sagosim.App.AppInfo;
import com.obrilix.sagosim.base.BaseRxPresenter;
import com.obrilix.sagosim.base.Constant;
import com.obrilix.sagosim.dataHandler.SendTextDataHandler;
import com.obrilix.sagosim.ui.contract.SettingContract;
import com.obrilix.sagosim.util.SDCardUtils;
import com.obrilix.sagosim.util.SharedPreferencesUtil;
import com.obrilix.sagosim.util.Utils;
import com.obrilix.tencent.sagosim.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.inject.Inject;
import javax.mail.MessagingException;

public class SettingPresenter extends BaseRxPresenter<SettingContract.View> implements SettingContract.Presenter {

    Context context;

    /**
     * Dagger builds this presenter through SettingPresenter_Factory, which supplies the Context
     * from its provider.
     */
    @Inject
    public SettingPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void switchHotWifi(boolean open) {
        // The switch commands take an int flag: true becomes 1 and false becomes 0.
        int ope = open ? 1 : 0;
        // The formatted command is passed through addStartAndEnd, and nothing is returned to the
        // caller. switchMobile below follows the same pattern with format100022.
        SendTextDataHandler.getInstance().addStartAndEnd(SendTextDataHandler.getInstance().format100007(ope));
    }

    @Override
    public void switchMobile(boolean open) {
        int ope = open ? 1 : 0;
        SendTextDataHandler.getInstance().addStartAndEnd(SendTextDataHandler.getInstance().format100022(ope));
    }

    /**
     * Submits the whole send to App.getOtherThreadPool() and then blocks in future.get(), so the
     * calling thread waits until the mail has gone out or failed. The result is true after a send
     * that raised no MessagingException and false when one was caught. Any other exception thrown
     * inside call() reaches the caller wrapped in an ExecutionException.
     */
    @Override
    public boolean sendLogEmail(final String path) throws ExecutionException, InterruptedException {
        Future<Boolean> future = App.getOtherThreadPool().submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // A new EmailHandle is made for each call, so no mail state is shared between
                // sends.
                EmailHandle emailHandle = new EmailHandle();
                try {
                    // With no stored user number the default is an empty string, and the title
                    // then holds two underscores in a row before the time.
                    String user_number = SharedPreferencesUtil.getInstance().getString("user_number", "");
                    String connectName = SharedPreferencesUtil.getInstance().getString("connect_Name:", Utils.getResString(R.string.no));

                    String title = "android_" + user_number + "_" + Utils.getCurrentTime() + "log日志";
                    StringBuilder sb = new StringBuilder();
                    // Each line has the form "label ：value". Every value is read from the global
                    // AppInfo fields and Build at the moment the mail is built, so the report
                    // shows whatever state is current then.
                    sb.append("手机型号 ：" + Build.MODEL + "\n")
                            .append("手机厂商 ：" + Build.MANUFACTURER + "\n")
                            .append("手机系统 ：" + android.os.Build.VERSION.SDK_INT + "\n")
                            .append("用户名 ：" + user_number + "\n")
                            .append("手机device token ：" + AppInfo.DEVICE_TOKEN + "\n")
                            .append("sim卡信息 ：" + AppInfo.simCard + "\n")
                            .append("连接的蓝牙 ：" + connectName + "\n")
                            .append("蓝牙设备imei号 ：" + AppInfo.imei + "\n")
                            .append("i-fi版本名称 ：" + Utils.getVersion() + "\n")
                            .append("设备是否连接 ：" + AppInfo.isBleConnected + "\n")
                            .append("IBOX的手机号 ：" + AppInfo.IBOX_PHONE_NUMBER + "\n")
                            .append("IBOX的类型 ：" + AppInfo.ibox_type + "\n")
                            .append("IBOX的固件号 ：" + AppInfo.REAL_FIRMWARE + "\n")
                            .append("IBOX的版本号 ：" + AppInfo.IBOX_VERSION + "\n")
                            .append("WEIXIN的版本号 ：" + AppInfo.WEIXIN_VERSION + "\n")
                            .append("热点是否打开 ：" + AppInfo.isHotWifiOpen + "\n")
                            .append("4G是否打开 ：" + AppInfo.is4gOpen + "\n")
                            .append("当前电量 ：" + AppInfo.BATTERY + "\n")
                            .append("总存储 ：" + AppInfo.TOTAL_SPACE + "\n")
                            .append("可用存储 ：" + AppInfo.FREE_SPACE + "\n")
                            .append("是否是自己的盒子 ：" + AppInfo.isMyIbox + "\n");
                    String text = sb.toString();
                    emailHandle.setAddress("logs@mail.example", "logs@mail.example", title, text);
                    // 附件文件名
                    String name = "android_" + Utils.getVersion() + "_" + user_number + "_" + Utils.getCurrentTime();
                    emailHandle.setAffix(path, name);
                    emailHandle.send("smtp.mail.example", "logs@mail.example", "YOUR_SMTP_PASSWORD");
                    // Both local log locations are deleted only after send returns normally. If a
                    // MessagingException is caught, the deletes are skipped and the files stay on
                    // disk.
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


    /**
     * 把崩溃日志和当天的日志文件压缩为 crash.zip，返回压缩包路径，失败时返回 null
     */
    @Override
    public String zipFiles(String zipFileString) throws ExecutionException, InterruptedException {
        // path stays null on every failure branch, and only a zip that reports success replaces
        // it.
        String path = null;
        List<File> filesToZip = new ArrayList<File>();
        String crashPath = Constant.CRASH_PATH;
        File file = new File(crashPath);
        if (file.exists()) {
            filesToZip.add(file);
        }
        // Only the log named after Utils.getCurrentTime() is picked up; other .log files in
        // LOG_PATH are left out of the archive.
        String path_log = Constant.LOG_PATH + File.separator + Utils.getCurrentTime() + ".log";
        file = new File(path_log);
        if (file.exists()) {
            filesToZip.add(file);
        }
        File zipFile = null;
        File baseFile = new File(Constant.BASE_PATH);
        // The base directory is created if it is missing. If it cannot be created, the method
        // returns null before even checking whether there are files to zip.
        if (baseFile.exists() || baseFile.mkdirs()) {
            // The archive always has the fixed name crash.zip, so each call targets the same file
            // in BASE_PATH.
            zipFile = new File(Constant.BASE_PATH, "crash.zip");
        } else {
            return path;
        }
        // When neither the crash file nor today's log exists, no archive is written and null is
        // returned.
        if (filesToZip.size() == 0) {
            return path;
        }
        /** 压缩文件 */
        boolean result = Utils.zipFiles(filesToZip, zipFile, zipFileString);
        // Utils.zipFiles reports success as a boolean, and the archive path is handed back only
        // when it is true.
        if (result) {
            path = zipFile.getPath();
            return path;
        } else {
            return path;
        }
    }
}
