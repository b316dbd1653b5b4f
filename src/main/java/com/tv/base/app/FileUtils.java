/*
 * The key is used directly as a file name.
 */
package com.tv.base.app;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Small text files: a value is kept in a file named by its key in the app files directory, the
 * same directory that holds the downloaded channel and programme files.
 */
public class FileUtils {

    /**
     * The whole file is replaced on each write. A key containing "/" would name a path below the
     * files directory rather than a file in it.
     */
    public static void putString(Context context, String key, String value) {
        File file = new File(context.getFilesDir(), key);
        try {
            // A null value is written as an empty file, so getString returns "" for it too.
            Files.write(file.toPath(), (value == null ? "" : value).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A failed write is only printed; the caller is not told.
            e.printStackTrace();
        }
    }

    /**
     * Returns "" when nothing is stored under the key.
     */
    public static String getString(Context context, String key) {
        String value = readString(new File(context.getFilesDir(), key).getPath());
        // "" covers both a missing file and one that cannot be read, so callers cannot tell these
        // apart.
        return value == null ? "" : value;
    }

    /**
     * Returns the whole file as UTF-8 text, or null when it can't be read.
     */
    public static String readString(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // An unreadable or missing file gives null rather than an exception.
            return null;
        }
    }
}
