/*
 * Appends timestamped lines to one log file per day under Constant.LOG_PATH and deletes old files
 * by modification time. The day's file name is prefixName filled with format applied to the
 * current date, so changing either public static changes which file is written.
 */
package com.obrilix.sagosim.util;

import android.Manifest;

import com.obrilix.sagosim.base.Constant;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @description 用途：SD 卡日志。每天一个日志文件：Constant.LOG_PATH/String.format(prefixName, format.format(今天))
 */
public class SDCardUtils {

    /**
     * 日志文件按天命名，只含日期
     */
    public static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public static String prefixName = "%s.log";

    /**
     * Within this class the date formats are used only inside the synchronized writeToSDCard,
     * which keeps concurrent callers from sharing a SimpleDateFormat mid-format.
     */
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

    private SDCardUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 追加一行到当天的日志文件，没有存储权限时不写
     */
    public static synchronized void writeToSDCard(String content) {
        if (!Utils.hasRequestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }
        File dir = new File(Constant.LOG_PATH);
        // If the directory cannot be created, the line is dropped silently.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        Date now = new Date();
        File file = new File(dir, String.format(prefixName, format.format(now)));
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, true);
            writer.write(timeFormat.format(now) + " " + content + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeIO(writer);
        }
    }

    /**
     * 删除目录下 days 天前修改的文件
     */
    public static void deletePastFile(int days, String dirPath) {
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return;
        }
        // The 24L forces long arithmetic: days = 30 gives 2,592,000,000 ms, beyond the int maximum
        // of 2,147,483,647.
        long limit = System.currentTimeMillis() - days * 24L * 60 * 60 * 1000;
        for (File file : files) {
            if (file.lastModified() < limit) {
                deleteFile(file);
            }
        }
    }

    /**
     * 删除文件，目录则连同其内容一起删除
     */
    public static void deleteFile(File file) {
        // Children are deleted first because File.delete fails on a non-empty directory; listFiles
        // returns null for a plain file, which skips the loop.
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
