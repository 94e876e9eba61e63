/*
 * Keeps string values on disk, one file per key in a single directory, behind one lazily created
 * instance. put and getAsString are synchronized on that instance, so a read through this class
 * never overlaps a write.
 */
package com.obrilix.sagosim.util;

import com.obrilix.sagosim.base.Constant;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * @description 用途：磁盘缓存，每个 key 一个文件，存于 Constant.ACACHE_PATH（蓝牙名 → 蓝牙密码）
 */
public class ACache {

    private static ACache instance;
    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static synchronized ACache get() {
        if (instance == null) {
            instance = new ACache(new File(Constant.ACACHE_PATH));
        }
        return instance;
    }

    public synchronized void put(String key, String value) {
        // If the directory cannot be created, the value is dropped and the caller gets no error.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            return;
        }
        FileWriter writer = null;
        try {
            // FileWriter replaces any earlier content, so a second put for the same key overwrites
            // it.
            writer = new FileWriter(newFile(key));
            writer.write(value);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeIO(writer);
        }
    }

    /**
     * 没有缓存时返回 null
     */
    public synchronized String getAsString(String key) {
        File file = newFile(key);
        if (!file.exists()) {
            return null;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            StringBuilder sb = new StringBuilder();
            char[] buffer = new char[256];
            int len;
            while ((len = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, len);
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            CloseUtils.closeIO(reader);
        }
    }

    private File newFile(String key) {
        // The file name is the key's hashCode in decimal; keys with equal hashes share one file,
        // and a null key is stored as "null".
        return new File(cacheDir, String.valueOf(String.valueOf(key).hashCode()));
    }
}
