/*
 * Loads the live channel list into the database from comma-separated text, read either from the
 * bundled channel.txt asset or from a given file. Both readers share one line format: a line with
 * no comma sets the current record type, and every other line becomes a LiveChannelEntity built
 * for that type, with ids numbered from 3 upward. A parsed list is written only when it holds more
 * than 100 channels. The asset import only fills an empty table, while the file import calls
 * deleteFromId, inserts its rows and asks ChannelViewModel to reload.
 */
package com.tv.cache.file;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.tv.cache.channel.ChannelViewModel;
import com.tv.cache.database.AppDatabase;
import com.tv.cache.database.dao.LiveChannelDao;
import com.tv.cache.database.entity.LiveChannelEntity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ChannelFileUtils {
    private static final String TAG = "ChannelFileUtils";
    /**
     * Static synchronized, so calls lock on the class and two asset imports cannot both pass the
     * empty-table check.
     */
    synchronized static public void importFromAssets(Context context, String tag) {
        LiveChannelDao channelDao = AppDatabase.getInstance().liveChannelDao();
        if (channelDao.countChannels() > 0) {
            // 存在频道直接结束
            return;
        }
        AssetManager am = context.getResources().getAssets();
        // Ids are assigned here in line order, not read from the text.
        int id = 3;
        // Lines that come before any type line are read as type 1.
        int type = 1;
        List<LiveChannelEntity> channels = new ArrayList<>();
        BufferedReader br = null;
        InputStream open = null;
        try {
            open = am.open("channel.txt");
            br = new BufferedReader(new InputStreamReader(open));
            String line;
            while ((line = br.readLine()) != null) {
                String[] ts = line.split(",");
                // A line such as "2" switches the layout for all following lines; it must be a
                // whole number or parseInt throws.
                if (ts.length == 1) {
                    type = Integer.parseInt(ts[0]);
                } else {
                    // Lines under a type other than 1 or 2 are skipped and use no id.
                    switch (type) {
                        case 1:
                            channels.add(new LiveChannelEntity(
                                    id, Integer.parseInt(ts[0]),ts[1],Integer.parseInt(ts[2]),ts[3],"true".equals(ts[4]),"true".equals(ts[5]),ts[6],Integer.parseInt(ts[7]),ts[8]));
                            id++;
                            break;
                        case 2:
                            // Type 2 takes an optional tenth field, stored as "" when the line has
                            // only nine fields.
                            channels.add(new LiveChannelEntity(
                                    id,
                                    Integer.parseInt(ts[0]),ts[1],Integer.parseInt(ts[2]),ts[3],"true".equals(ts[4]),"true".equals(ts[5]),ts[6],Integer.parseInt(ts[7]),ts[8],ts.length > 9 ? ts[9] : ""));
                            id++;
                            break;
                    }
                }
            }
        } catch (IOException e) {
        } finally {
            try {
                if (open != null) {
                    open.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Checks again that the table is still empty, because it may have been filled while
            // the asset was read; a list of 100 channels or fewer is never stored.
            if (channels.size() > 100 && AppDatabase.getInstance().liveChannelDao().countChannels() == 0) {
                channelDao = AppDatabase.getInstance().liveChannelDao();
                channelDao.insertAll(channels);
            }
        }
    }

    /**
     * Not synchronized, unlike importFromAssets, and it runs even when the table already holds
     * channels.
     */
    public static void importFromFile(File file, String tag) {
        int id = 3;
        int type = 1;
        List<LiveChannelEntity> channels = new ArrayList<>();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));//构造一个BufferedReader类来读取文件
            String line;
            while ((line = br.readLine()) != null) {
                String[] ts = line.split(",");
                if (ts.length == 1) {
                    type = Integer.parseInt(ts[0]);
                } else {
                    switch (type) {
                        case 1:
                            channels.add(new LiveChannelEntity(
                                    id, Integer.parseInt(ts[0]),ts[1],Integer.parseInt(ts[2]),ts[3],"true".equals(ts[4]),"true".equals(ts[5]),ts[6],Integer.parseInt(ts[7]),ts[8]));
                            id++;
                            break;
                        case 2:
                            channels.add(new LiveChannelEntity(
                                    id,
                                    Integer.parseInt(ts[0]),ts[1],Integer.parseInt(ts[2]),ts[3],"true".equals(ts[4]),"true".equals(ts[5]),ts[6],Integer.parseInt(ts[7]),ts[8],ts.length > 9 ? ts[9] : ""
                            ));
                            id++;
                            break;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            // A file that cannot be read to its end leaves the stored channels as they are.
            channels.clear();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // After the loop id is one past the last new id: 150 channels get ids 3 to 152, and
            // deleteFromId receives 153.
            if (channels.size() > 100) {
                AppDatabase.getInstance().liveChannelDao().deleteFromId(id);
                AppDatabase.getInstance().liveChannelDao().insertAll(channels);
                // Runs only after the insert, so the reload sees the new rows.
                ChannelViewModel.getInstance().loadChannels();
            }
        }
    }
}
