/*
 * Copies an OkHttp ResponseBody stream into a file in 4 KB chunks, reports success as a boolean
 * and passes both streams to CloseUtils.closeIO in the finally block.
 */
package com.obrilix.sagosim.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * @description 用途：把下载的 ResponseBody 写入文件
 */
public class PictureDownloadUtils {

    /**
     * 写入成功返回 true
     */
    public static boolean writeResponseBodyToDisk(ResponseBody body, File file) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = body.byteStream();
            // FileOutputStream without append truncates any existing file, so the new body
            // replaces the old content.
            outputStream = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            CloseUtils.closeIO(inputStream, outputStream);
        }
    }
}
