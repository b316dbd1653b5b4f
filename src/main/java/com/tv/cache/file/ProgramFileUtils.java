/*
 * Reads programme lines of the form number,text,text from a file into LiveProgramEntity rows
 * numbered from 1, and stores them all in one batch insert.
 */
package com.tv.cache.file;

import android.util.Log;

import com.tv.cache.database.AppDatabase;
import com.tv.cache.database.entity.LiveProgramEntity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProgramFileUtils {
    private static final String TAG = "ProgramFileUtils";
    public static void importFromFile(File file) {
        int id = 1;
        List<LiveProgramEntity> programs = new ArrayList<>();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));//构造一个BufferedReader类来读取文件
            String line;
            while ((line = br.readLine()) != null) {
                String[] ts = line.split(",");
                // A line with fewer than three fields throws, and the catch below clears the list;
                // fields after the third are ignored.
                programs.add(new LiveProgramEntity(id, Integer.parseInt(ts[0]),ts[1],ts[2]));
                id++;
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            // A file that cannot be read to its end leaves the stored programmes as they are.
            programs.clear();
        } finally {
            if (br != null) {
                try {
                br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // An empty file or a failed read gives an empty list, so no insert call is made.
            if (programs.size()>0)
                AppDatabase.getInstance().liveProgramDao().insertAll(programs);
        }
    }
}
