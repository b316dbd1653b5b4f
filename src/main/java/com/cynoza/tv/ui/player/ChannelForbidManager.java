/*
 * Decides whether a channel may play now and schedules start and end events for its blocked
 * windows. loadForbidList fetches rules from the server, splits each timeRule into ForbidTime
 * windows and groups the rules by channelId in a static map shared by all instances.
 * isChannelForbidden first clears every pending post, then applies daily rules (dateType 1) or
 * weekday rules (dateType 2). For each window, hasForbidTimeNow tests it with isInTimeRange and
 * has scheduleForbid post ForbidInfo events to EventBus from a private handler thread. Until a
 * load succeeds, every channel counts as allowed.
 */
package com.cynoza.tv.ui.player;

import android.os.Handler;
import android.os.HandlerThread;

import com.tv.base.app.DateUtils;
import com.tv.base.entities.bean.ForbidInfo;
import com.tv.cache.api.ApiService;
import com.tv.cache.channel.OwnViewModel;
import com.tv.cache.model.ChannelForbidModel;
import com.tv.net.response.JsonResponseHandler;

import org.greenrobot.eventbus.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

//频道禁播处理
public class ChannelForbidManager {

    private static final String LOG_TAG = "ChannelForbidThread";
    /**
     * Null before the first successful load and replaced as a whole by each later one; being
     * static, a load made through any instance is seen by all of them.
     */
    private static HashMap<Integer, List<ChannelForbidModel>> channelForbidMap;
    private volatile Handler handler;

    public ChannelForbidManager() {
        // Each instance starts its own looper thread, and the delayed ForbidInfo posts run there.
        HandlerThread handlerThread = new HandlerThread("forbid-thread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    //判断该频道的禁播列表里是否有设置时间段并且在该时间段禁播，有则返回true，否则返回false
    private boolean hasForbidTimeNow(List<ChannelForbidModel.ForbidTime> forbidTimeList,
                                     int channelId) {
        boolean forbidden = false;
        // Current time as HH:mm, the same format the window bounds are parsed with.
        String nowTime = DateUtils.getCurrentTime("HH:mm");
        // The loop does not stop at a match, so every window of the rule gets its events
        // scheduled.
        for (ChannelForbidModel.ForbidTime forbidTime : forbidTimeList) {
            if (isInTimeRange(nowTime, forbidTime.getStartTime(), forbidTime.getEndTime())) {
                forbidden = true;
            }
            scheduleForbid(nowTime, forbidTime.getStartTime(), forbidTime.getEndTime(), channelId);
        }
        return forbidden;
    }

    // 比对当前时间与禁播时间，定时发送禁播开始/结束事件
    public void scheduleForbid(String nowTime, String startTime, String endTime, int channelId) {
        // Only hours and minutes are parsed, so all three times fall on the same day and their
        // difference is a delay within that day.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
        try {
            //开播-->禁播-->开播
            Date startDate = dateFormat.parse(startTime);
            Date nowDate = dateFormat.parse(nowTime);

            //当前时间<禁播开始时间，定时通知开始禁播
            if (nowDate != null && startDate != null) {
                // A start still in the future schedules the start and the end event; a start
                // before now only the end event, while the end is still to come.
                if (nowDate.before(startDate)) {
                    // E.g. now 08:00 and start 09:30 give 5,400,000 ms. If now equals start to the
                    // minute, neither branch runs and nothing is posted.
                    long startDelay = startDate.getTime() - nowDate.getTime();
                    handler.postDelayed(() -> EventBus.getDefault().post(new ForbidInfo(true, channelId)), startDelay);

                    //关播<->开播
                    long endDelay;
                    Date endDate = dateFormat.parse(endTime);
                    if (endDate != null) {
                        // Measured from now, not from start: with end 10:00 and now 08:00, the end
                        // event fires after 7,200,000 ms.
                        endDelay = endDate.getTime() - nowDate.getTime();
                        handler.postDelayed(() -> EventBus.getDefault().post(new ForbidInfo(false, channelId)), endDelay);
                    }
                } else if (nowDate.after(startDate)) {
                    // 当前时间已过禁播开始时间，只需定时通知结束禁播
                    Date endDate = dateFormat.parse(endTime);
                    // Once the window is over, nothing is scheduled.
                    if (endDate != null && nowDate.before(endDate)) {
                        handler.postDelayed(() -> EventBus.getDefault().post(new ForbidInfo(false, channelId)),
                                endDate.getTime() - nowDate.getTime());
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //当前时间是否处于当前禁播时间段之内 禁播 ->true
    public boolean isInTimeRange(String nowTime, String startTime, String endTime) {
        // Both bounds are exclusive: for 09:30-10:00, 09:30 and 10:00 give false and 09:45 gives
        // true. A parse failure also gives false.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.CANADA);
        try {
            Date now = dateFormat.parse(nowTime);
            Date start = dateFormat.parse(startTime);
            Date end = dateFormat.parse(endTime);
            return now != null && start != null && start.before(now) && now.before(end);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    //是否被禁播
    public synchronized boolean isChannelForbidden(int categoryId, int channelId) {
        // Drops every pending start or end event of the channel checked before, so only the
        // channel checked last keeps a schedule; the early returns below leave nothing scheduled.
        handler.removeCallbacksAndMessages(null);
        //自建频道不禁播
        if (categoryId == OwnViewModel.OWN_CATEGORY_ID) {
            return false;
        }

        //请求列表为空
        if (channelForbidMap == null || channelForbidMap.isEmpty()) {
            return false;
        }

        // Rules are looked up by channelId alone, whatever the categoryId.
        List<ChannelForbidModel> channelForbidList = channelForbidMap.get(channelId);
        if (channelForbidList == null || channelForbidList.isEmpty()) {
            return false;//不在禁播列表中，允许播放
        } else {
            boolean forbidden = false;
            Calendar calendar = null;

            // Rules combine by OR, and each rule that applies today still schedules its windows
            // after an earlier match.
            for (ChannelForbidModel forbidModel : channelForbidList) {

                // Other dateType values are ignored.
                if (forbidModel.dateType == 1) {
                    //按天禁播
                    if (hasForbidTimeNow(forbidModel.forbidTimeList, channelId)) {
                        forbidden = true;
                    }
                } else if (forbidModel.dateType == 2) {
                    //按周禁播
                    String weeksDay = forbidModel.dateRule;
                    // dateRule is a comma list of weekdays from 1 (Monday) to 7 (Sunday), compared
                    // as exact strings, so "1, 3" does not match Wednesday because of the space.
                    String[] rules = weeksDay.split(",");

                    String dateRule = "";
                    calendar = Calendar.getInstance();
                    // Calendar counts Sunday as 1 and Monday as 2, so e.g. Wednesday (4) becomes
                    // "3".
                    int day = calendar.get(Calendar.DAY_OF_WEEK);
                    if (day > 1) {
                        day = day - 1;
                        dateRule = String.valueOf(day);
                    } else {//Calendar 周日返回 1，转换为 7
                        dateRule = String.valueOf(7);
                    }

                    for (String rule : rules) {
                        if (dateRule.equals(rule)) {//今天是否在指定星期

                            //验证禁播时间段
                            if (hasForbidTimeNow(forbidModel.forbidTimeList, channelId)) {
                                forbidden = true;
                            }
                            break;
                        }
                    }
                }

            }
            return forbidden;
        }
    }

    //获取最新的禁播列表数据
    public void loadForbidList() {
        ApiService.getChannelForbidList(new JsonResponseHandler<List<ChannelForbidModel>>() {
            @Override
            public void onSuccess(List<ChannelForbidModel> data) {
                if (data != null && !data.isEmpty()) {
                    // A fresh map replaces the old one only when the result is non-empty.
                    channelForbidMap = new HashMap<>(data.size());
                    for (ChannelForbidModel forbidModel : data) {
                        // Several rules for one channel end up in the same list.
                        List<ChannelForbidModel> models = channelForbidMap.get(forbidModel.channelId);
                        if (models == null) {
                            models = new ArrayList<>();
                        }

                        String timeRules = forbidModel.timeRule;
                        // The pipe is escaped because split takes a regex;
                        // "08:00-09:00|20:00-21:00" gives two windows.
                        String[] timesRule = timeRules.split("\\|");
                        List<ChannelForbidModel.ForbidTime> forbidTimeList = new ArrayList<>(timesRule.length);
                        for (String oneTimeStr : timesRule) {
                            // Each piece must have the form start-end; any parts after the second
                            // are ignored.
                            String[] startAndEnd = oneTimeStr.split("-");
                            ChannelForbidModel.ForbidTime forbidTime = new ChannelForbidModel.ForbidTime(startAndEnd[0],
                                    startAndEnd[1]);
                            forbidTimeList.add(forbidTime);
                        }

                        forbidModel.setForbidTimeList(forbidTimeList);
                        models.add(forbidModel);
                        channelForbidMap.put(forbidModel.channelId, models);
                    }
                } else {
                    // An empty result clears all rules, so isChannelForbidden returns false for
                    // every channel.
                    channelForbidMap = new HashMap<>(0);
                }

            }

            // A failed request keeps the previous map.
            @Override
            public void onFailure(int errCode, String errMsg) {
            }
        });
    }

}
