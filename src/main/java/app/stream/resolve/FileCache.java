package app.stream.resolve;

import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Keeps the text of one file from a "rui" folder on external storage in a static field, shared by
 * all callers.
 */
public class FileCache {

    public static String cachedContent = "";


    /**
     * Once cachedContent is non-empty, the filename is ignored and the stored text is returned. An
     * empty or missing file is looked up again on the next call. fallback is not used.
     */
    public static final String readCachedFile(String fallback, String filename) {
        if (TextUtils.isEmpty(cachedContent)) {
            File file = getCacheFile(filename);
            String cached;
            if (file != null && file.exists()) {
                StringBuffer buffer = new StringBuffer();
                FileReader reader = null;
                try {
                    FileReader fileReader = new FileReader(file);
                    try {
                        BufferedReader bufferedReader = new BufferedReader(fileReader);
                        while (true) {
                            String line;
                            try {
                                line = bufferedReader.readLine();
                            } catch (Exception e) {
                                // a failed read gives no text; the next call reads the file again
                                buffer.setLength(0);
                                break;
                            }
                            if (line == null) {
                                break;
                            }
                            // Lines are joined without separators, so line breaks are dropped.
                            buffer.append(line);
                        }
                        bufferedReader.close();
                    } catch (Exception e) {
                    }
                    reader = fileReader;
                } catch (Throwable th) {
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                cached = buffer.toString();
            } else {
                cached = "";
            }
            cachedContent = cached;
        }
        return cachedContent;
    }


    /**
     * Returns null for an empty name, when there is no external storage directory, or on any
     * exception. The folder is created with open permissions when absent, but the file itself is
     * not created.
     */
    public static File getCacheFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        try {
            File externalStorageDir = Environment.getExternalStorageDirectory();
            if (externalStorageDir == null) {
                return null;
            }
            File cacheDir = new File(externalStorageDir.getAbsolutePath(), "rui");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
                cacheDir.setWritable(true);
                cacheDir.setReadable(true);
                cacheDir.setExecutable(true);
            }
            return new File(cacheDir, fileName);
        } catch (Exception e) {
            return null;
        }
    }
}
