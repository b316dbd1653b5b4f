/*
 * Builds one-line "start time 《name》" labels for a channel's current and next program from the
 * local program table, keyed on the device's current HH:mm time. Channels in the own category, and
 * times with no matching row, get the fixed no-program text instead.
 */
package com.cynoza.tv.ui.player;

import com.tv.base.app.DateUtils;
import com.tv.cache.channel.OwnViewModel;
import com.tv.cache.database.AppDatabase;
import com.tv.cache.database.dao.LiveProgramDao;
import com.tv.cache.database.entity.LiveProgramEntity;
import com.tv.cache.model.ChanInfoModel;

public class ProgramInfoProvider {

    private LiveProgramDao programDao;

    public ProgramInfoProvider() {
        // The DAO is fetched once per provider and reused for every lookup.
        programDao = AppDatabase.getInstance().liveProgramDao();
    }

    public String getCurrentProgramText(ChanInfoModel channel) {
        if (channel.categoryId == OwnViewModel.OWN_CATEGORY_ID) {
            return "暂无节目信息";
        }
        // The lookup key is the time of day only, as hours and minutes in 24-hour form.
        String time = DateUtils.getCurrentTime("HH:mm");
        LiveProgramEntity info = programDao.getCurrentProgram(channel.channelId, time);
        if (info != null) {
            return info.getStartTime() + " 《" + info.getProgramName() + "》";
        } else {
            return "暂无节目信息";
        }
    }

    /**
     * Same as getCurrentProgramText but asks for the program after the current time.
     */
    public String getNextProgramText(ChanInfoModel channel) {
        if (channel.categoryId == OwnViewModel.OWN_CATEGORY_ID) {
            return "暂无节目信息";
        }
        String time = DateUtils.getCurrentTime("HH:mm");
        LiveProgramEntity info = programDao.getNextProgram(channel.channelId, time);
        if (info != null) {
            return info.getStartTime() + " 《" + info.getProgramName() + "》";
        } else {
            return "暂无节目信息";
        }
    }
}
