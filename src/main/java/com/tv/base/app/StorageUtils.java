/*
 * File checks and free-space reading for external storage.
 */
package com.tv.base.app;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtils {

    public static boolean hasFile(String dir, String name) {
        // exists() is true for a directory of that name as well as for a file.
        return new File(dir, name).exists();
    }

    /**
     * Free space of the external storage in MB; 0 when it can't be read.
     */
    public static long getFreeSpaceMb() {
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // Integer division rounds down, for example 1610612736 bytes gives 1536 MB.
            return stat.getAvailableBytes() / (1024 * 1024);
        } catch (Exception e) {
            // Any failure reads as 0, the same value as a full disk.
            return 0;
        }
    }
}
