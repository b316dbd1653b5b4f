/*
 * Shows one channel's programme guide on a TV screen, with a date selector covering yesterday,
 * today, tomorrow and the day after. Today's list is read from the local database on a background
 * executor, and each entry is tipped as replay, live or upcoming by comparing its start time with
 * now. The other days are fetched from ApiService, and every entry of that day gets one fixed tip.
 * Day changes from the D-pad listener, setChannelId and onHiddenChanged all go through selectDay,
 * while initData loads today's list directly. Remote callbacks read dayIndex and channelId again
 * and drop any answer that no longer matches them.
 */
package com.cynoza.tv.ui.live.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.ThreadUtils;
import com.cynoza.tv.R;
import com.cynoza.tv.ui.live.adapter.LiveProgramAdapter;
import com.cynoza.tv.widget.CircleTextView;
import com.cynoza.tv.widget.MyTvRecyclerView;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.tv.base.app.AppContextHolder;
import com.tv.base.app.AppExecutors;
import com.tv.base.app.DateUtils;
import com.tv.base.ui.page.BaseFragment;
import com.tv.cache.api.ApiService;
import com.tv.cache.database.AppDatabase;
import com.tv.cache.database.entity.LiveProgramEntity;
import com.tv.cache.model.ProgramModel;
import com.tv.net.response.JsonResponseHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ProgramFragment extends BaseFragment {
    private static final String TAG = "ProgramFragment";
    /**
     * 日期选项：昨天、今天、明天，最后一项为后天的星期
     */
    private static String[] dayLabels = {"昨天", "今天", "明天", ""};
    /**
     * Last focused row: set by the item listener, reset to 0 after a remote load, and set to
     * liveIndex after a local load.
     */
    private int selectedPosition;
    private MyTvRecyclerView programList;
    private CircleTextView dateView;
    private CircleTextView pastDateView;
    private CircleTextView futureDateView;
    private LinearLayout invalidLayout;
    private LiveProgramAdapter programAdapter;
    /**
     * Index 0 to 3 into dayLabels. It starts at 1 (today), which is the only day read from the
     * local database.
     */
    private int dayIndex = 1;
    /**
     * Stays 0 until setChannelId is called. initData does nothing while it is 0, and the local
     * load also skips negative ids.
     */
    private int channelId;

    /**
     * An item that loses focus turns its time, tip and name texts grey. An item that gains focus
     * records its position and turns them white. A click does nothing.
     */
    private void setItemListeners() {
        programList.setOnItemListener(new TvRecyclerView.OnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
                setTextColorRes(itemView.findViewById(R.id.m_item_program_time_tv), R.color.color_9D9D9D);
                setTextColorRes(itemView.findViewById(R.id.m_item_program_tip_tv), R.color.color_9D9D9D);
                setTextColorRes(itemView.findViewById(R.id.m_item_program_name_tv), R.color.color_9D9D9D);
            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                selectedPosition = position;
                setTextColorRes(itemView.findViewById(R.id.m_item_program_time_tv), R.color.color_fff);
                setTextColorRes(itemView.findViewById(R.id.m_item_program_tip_tv), R.color.color_fff);
                setTextColorRes(itemView.findViewById(R.id.m_item_program_name_tv), R.color.color_fff);
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_program;
    }

    /**
     * Updates dateView and the two neighbour hints, then loads the day's list. The hints show the
     * short label of the day above and below, and are blank at either end. For index 2 the lower
     * hint is the second character of dayLabels[3], so "周三" gives "三". Indexes 0, 2 and 3 fetch
     * remotely with the date formatted as yyyyMMdd, offset by -1, +1 and +2 days. Index 1 falls
     * through to the local load.
     */
    private void selectDay(int index) {
        dayIndex = index;
        dateView.setText(dayLabels[index]);
        if (dayIndex == 0) {
            pastDateView.setText("");
            futureDateView.setText("今");
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            String calendarStr = DateUtils.formatCalendar(calendar, "yyyyMMdd");
            requestPrograms(calendarStr, "回看");
            return;
        }

        if (dayIndex == 2) {
            pastDateView.setText("今");
            futureDateView.setText(dayLabels[dayIndex + 1].substring(1, 2));
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            String calendarStr = DateUtils.formatCalendar(calendar, "yyyyMMdd");
            requestPrograms(calendarStr, "预约");
            return;
        }

        if (dayIndex == 3) {
            pastDateView.setText("明");
            futureDateView.setText("");
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, 2);
            String calendarStr = DateUtils.formatCalendar(calendar, "yyyyMMdd");
            requestPrograms(calendarStr, "预约");
            return;
        }

        pastDateView.setText("昨");
        futureDateView.setText("明");

        loadLocalPrograms();
    }

    /**
     * 从远程服务器加载指定日期的节目单
     *
     * @param date 指定日期
     */
    private synchronized void requestPrograms(String date, final String tip) {
        // A null or empty result, or a failed request, hides the list and shows invalidLayout. That
        // branch runs without the visibility check used below. An answer that comes after another
        // day or channel was chosen is dropped (synchronized alone does not order the answers).
        final int day = dayIndex, channel = channelId;
        ApiService.findPrograms(channelId, date, new JsonResponseHandler<List<ProgramModel>>() {
            @Override
            public void onSuccess(List<ProgramModel> data) {
                if (day != dayIndex || channel != channelId) {
                    return;
                }
                if (data == null || data.isEmpty()) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            programList.setVisibility(View.INVISIBLE);
                            invalidLayout.setVisibility(View.VISIBLE);
                        }
                    });
                    return;
                }
                // The models from data get the tip passed in, in place: replay for yesterday,
                // upcoming for later days. They are then gathered into a new list for the adapter.
                List<ProgramModel> beans = new ArrayList<>(data.size());
                for (int i = 0; i < data.size(); i++) {
                    ProgramModel model = data.get(i);
                    model.setTip(tip);
                    beans.add(model);
                }
                // Checked on the callback's thread before posting. A fragment that is not visible
                // keeps its old list.
                if (!isVisible()) {
                    return;
                }
                try {
                    ThreadUtils.runOnUiThread(() -> {
                        programList.setVisibility(View.VISIBLE);
                        invalidLayout.setVisibility(View.INVISIBLE);
                        programAdapter.replaceItems(beans);
                        // A remote list always opens at its top row.
                        selectedPosition = 0;
                        programList.scrollToPosition(selectedPosition);
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int error, String errMsg) {
                if (day == dayIndex && channel == channelId) {
                    programList.setVisibility(View.INVISIBLE);
                    invalidLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 从本地数据库中读取节目列表数据
     */
    private void loadLocalPrograms() {
        // A new Runnable is built on each call and runs on the shared fixed executor, so the
        // database read stays off the main thread. The finished list is posted back through
        // ThreadUtils.runOnUiThread.
        AppExecutors.getInstance().getFixedExecutor().execute(new Runnable() {
            // This state lasts for one load only, because a new Runnable is built on each call.
            // liveIndex is -1 if the first programme is upcoming, the last one if none is.
            private int liveIndex;
            // Holds the last non-zero compare result. Starting it at -1 is what lets an upcoming
            // first entry set liveIndex to index - 1, which is -1.
            private int lastResult = -1;

            /**
             * 根据当前时间，匹配节目时间，获取节目提示说明
             *
             * @param index {@link Integer}
             * @param item  {@link LiveProgramEntity}
             * @return {@link String}
             */
            private String resolveTip(int index, LiveProgramEntity item) {
                String nowTime = DateUtils.getCurrentTime("HH:mm");
                int timeResult = DateUtils.compareDates(item.getStartTime(), nowTime, "HH:mm");
                // A result of 1 gives the upcoming tip. Only the first 1 after a -1 (or at the
                // start) moves liveIndex, to the entry before it. For example, results -1, -1, 1,
                // 1 set liveIndex to 1 at index 2, and the later 1 leaves it there. A result of 0
                // returns the live tip without touching lastResult.
                if (timeResult == 1) {
                    if (lastResult != timeResult && lastResult == -1) {
                        // 记录当前正在播放的节目索引
                        liveIndex = index - 1;
                    }
                    lastResult = timeResult;
                    return "预约";
                }
                if (timeResult == 0) {
                    return "直播中";
                }
                if (timeResult == -1) {
                    lastResult = timeResult;
                    return "回看";
                }
                // Any other compare result is tipped as upcoming and leaves lastResult unchanged.
                return "预约";
            }

            @Override
            public void run() {
                // channelId is read when the task runs, not when it was queued, so a newer id set
                // in the meantime is the one loaded.
                if (channelId <= 0) {
                    return;
                }
                // No date is passed, so the list is whatever the DAO returns for this channel.
                List<LiveProgramEntity> items = AppDatabase.getInstance().liveProgramDao().getProgramsByChannel(channelId);
                if (items == null || items.isEmpty()) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            programList.setVisibility(View.INVISIBLE);
                            invalidLayout.setVisibility(View.VISIBLE);
                        }
                    });
                    return;
                }
                List<ProgramModel> beans = new ArrayList<>(items.size());
                for (int i = 0; i < items.size(); i++) {
                    LiveProgramEntity item = items.get(i);
                    beans.add(new ProgramModel(item.getChannelId(),
                            item.getProgramName(), item.getStartTime(), resolveTip(i, item)));
                }
                // The results ended on -1, or there was no non-zero result at all, so the last
                // entry is taken as live. For example, results -1, -1, -1 give liveIndex 2.
                if (lastResult == -1) {
                    liveIndex = items.size() - 1;
                }
                // With -1 (nothing started yet), the tips stay as resolveTip gave them.
                if (liveIndex >= 0) {
                    // The chosen entry gets the live tip even if it compared as -1. Entries that
                    // compared as 0 keep their own live tip as well.
                    ProgramModel model = beans.get(liveIndex);
                    model.setTip("直播中");
                    beans.set(liveIndex, model);
                }
                ThreadUtils.runOnUiThread(() -> {
                    // Checked on the main thread right before the views are touched. A fragment
                    // that is not visible drops the list.
                    if (!isVisible())
                        return;
                    try {
                        programList.setVisibility(View.VISIBLE);
                        invalidLayout.setVisibility(View.INVISIBLE);
                        programAdapter.replaceItems(beans);
                        // 滚动到指定索引
                        LinearLayoutManager layoutManager = (LinearLayoutManager) programList.getLayoutManager();
                        // With liveIndex 10 the list starts at row 6; with liveIndex 2 it starts
                        // at row 0. Either way the live row sits at most four rows below the top.
                        if (layoutManager != null) {
                            // 从直播条目之前四个条目的位置开始显示
                            layoutManager.scrollToPositionWithOffset(Math.max(liveIndex - 4, 0), 0);
                        }
                        // Focus moves to the live row, which also becomes the remembered
                        // selection.
                        selectedPosition = liveIndex;
                        programList.setSelectedPosition(selectedPosition);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        });
    }

    /**
     * Fills dayLabels[3] with the weekday name of the date two days from the moment of the call.
     * dayLabels is static, so all instances share this label. The switch covers all seven
     * DAY_OF_WEEK values.
     */
    private void initDayLabels() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 2);
        String dayName = null;
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        switch (dayOfWeek) {
            case Calendar.MONDAY:
                dayName = "周一";
                break;
            case Calendar.TUESDAY:
                dayName = "周二";
                break;
            case Calendar.WEDNESDAY:
                dayName = "周三";
                break;
            case Calendar.THURSDAY:
                dayName = "周四";
                break;
            case Calendar.FRIDAY:
                dayName = "周五";
                break;
            case Calendar.SATURDAY:
                dayName = "周六";
                break;
            case Calendar.SUNDAY:
                dayName = "周日";
                break;
            default:
                break;
        }
        dayLabels[3] = dayName;
    }

    /**
     * 日期焦点及按键监听器
     */
    private void initDateKeyListeners() {
        // The neighbour hints are visible only while dateView has focus.
        dateView.setInnerOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                pastDateView.setVisibility(View.VISIBLE);
                futureDateView.setVisibility(View.VISIBLE);
            } else {
                pastDateView.setVisibility(View.INVISIBLE);
                futureDateView.setVisibility(View.INVISIBLE);
            }
        });
        // Back is never consumed. Key-up events for every other key are consumed, and on key-down
        // only up and down are handled. Other key-downs return false, so left and right can still
        // move focus.
        dateView.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return false;
            }
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return true;
            }
            // 向上
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                // Up steps to the earlier day and stops at yesterday (0). The key is consumed even
                // at that edge, so focus stays on dateView.
                int targetIndex = dayIndex - 1;
                if (targetIndex >= 0) {
                    selectDay(targetIndex);
                }
                return true;
            }
            // 向下
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                // Down steps to the later day and stops at index 3. At the edge the key is still
                // consumed.
                int targetIndex = dayIndex + 1;
                if (targetIndex <= 3) {
                    selectDay(targetIndex);
                }
                return true;
            }
            return false;
        });
    }

    public void setChannelId(int channelId) {
        // Setting the same id again does nothing, so the current day and scroll stay. A new id
        // reloads today only while the fragment is visible; a hidden fragment reloads today
        // through onHiddenChanged when shown.
        if (this.channelId == channelId) {
            return;
        }
        this.channelId = channelId;
        selectedPosition = 0;
        if (isVisible()) {
            selectDay(1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The weekday label is computed once each time a fragment is created.
        initDayLabels();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown it goes back to today, whatever day was chosen before.
        if (!hidden) {
            selectDay(1);
        }
    }

    @Override
    protected void initView() {
        invalidLayout = findView(R.id.m_fragment_program_invalid_ll);
        pastDateView = findView(R.id.m_fragment_program_past_date_tv);
        futureDateView = findView(R.id.m_fragment_program_future_date_tv);

        dateView = findView(R.id.m_fragment_program_date_tv);
        // dateView asks for focus first, so the up and down keys switch days right away.
        dateView.requestFocus();
        programList = findView(R.id.m_fragment_program_rv);
        // Left from the list leads back to dateView. The same target is also set by id here and
        // again in initListener.
        programList.setOutSideFocusLeftView(dateView);
        programAdapter = new LiveProgramAdapter(AppContextHolder.getContext());
        programList.setAdapter(programAdapter);
        programList.setNextFocusLeftId(R.id.m_fragment_program_date_tv);
    }

    @Override
    protected void initData() {
        // Zero means no channel has been set yet. Loading then waits for setChannelId or
        // onHiddenChanged.
        if (channelId == 0) {
            return;
        }
        loadLocalPrograms();
    }

    @Override
    protected void initListener() {
        initDateKeyListeners();
        setItemListeners();

        // Up and down on dateView are used by the day keys, so they get no focus target.
        dateView.setNextFocusUpId(View.NO_ID);
        dateView.setNextFocusDownId(View.NO_ID);
        programList.setNextFocusLeftId(R.id.m_fragment_program_date_tv);
        // Registers dateView as the list's candidate for focus moving left.
        ArrayList<View> views = new ArrayList<>(1);
        views.add(dateView);
        programList.addFocusables(views, View.FOCUS_LEFT);
    }

    /**
     * Returns null until initView has run.
     */
    public View getDateView() {
        return dateView;
    }
}
