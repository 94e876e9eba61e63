// Stand-in for blankj utilcode 1.3.x (com.blankj.utilcode.utils.FileUtils), written for this app:
// only createOrExistsDir (by path and by File), which the app calls.
package com.blankj.utilcode.utils;

import java.io.File;

public class FileUtils {

    /**
     * True when the directory already exists or was made now, false when the path is empty, names
     * a file, or cannot be made.
     */
    public static boolean createOrExistsDir(String dirPath) {
        if (dirPath == null || dirPath.trim().length() == 0) {
            return false;
        }
        return createOrExistsDir(new File(dirPath));
    }

    public static boolean createOrExistsDir(File file) {
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }
}
