/*
 * A test screen that reads the local program cache and calls other app features from handlers that
 * take a View. onCreate sets the layout before initViews, so the three view fields are filled
 * before any handler runs. The single-program lookup queries AppDatabase's liveProgramDao on the
 * calling thread. The full list is read on an AppExecutors worker and shown on the UI thread.
 * Other handlers load the forbid list, show an update dialog built from fixed values, or start
 * ChannelService.
 */
package com.cynoza.tv;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ThreadUtils;
import com.cynoza.tv.ui.about.UpdateDialog;
import com.cynoza.tv.ui.player.ChannelForbidManager;
import com.cynoza.tv.ui.service.ChannelService;
import com.tv.base.app.AppExecutors;
import com.tv.base.app.DateUtils;
import com.tv.base.entities.response.UpdateBean;
import com.tv.cache.database.AppDatabase;
import com.tv.cache.database.entity.LiveProgramEntity;

import java.util.List;

public class MainActivity extends AppCompatActivity {

    private TextView programListView;
    private EditText channelIdInput;
    private TextView queryResultView;

    /**
     * Must run after setContentView(R.layout.activity_main); before that findViewById finds
     * nothing and the fields stay null.
     */
    protected void initViews() {
        programListView = findViewById(R.id.m_program_list_tv);
        channelIdInput = findViewById(R.id.m_channelId_et);
        queryResultView = findViewById(R.id.m_query_result_tv);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Looks up the program at the current HH:mm minute for the typed channel id. An empty id, or
     * a channel with no program at that minute, shows "暂无节目信息".
     */
    public void queryProgramByChannelId(View view) {
        String channelId = channelIdInput.getText().toString();
        String nowTime = DateUtils.getCurrentTime("HH:mm");
        // The DAO gets the current time at minute precision, e.g. "14:05", and runs on the calling
        // thread; a non-numeric id makes Integer.parseInt throw NumberFormatException, which is
        // not caught here.
        LiveProgramEntity programEntity = TextUtils.isEmpty(channelId) ? null
                : AppDatabase.getInstance().liveProgramDao().getCurrentProgram(Integer.parseInt(channelId),
                        nowTime);
        if (programEntity == null) {
            queryResultView.setText("暂无节目信息");
            return;
        }
        // For example id 1, channel 5, start "08:00" and name "News" render as
        // "id=1,channelId=5,startTime=08:00,programName=News".
        queryResultView.setText(String.format("id=%d,channelId=%d,startTime=%s,programName=%s", programEntity.getId(),
                programEntity.getChannelId(), programEntity.getStartTime(), programEntity.getProgramName()));
    }

    public void queryProgramList(View view) {
        // The full-table read runs on the fixed executor pool, so the query does not block the
        // caller's thread.
        AppExecutors.getInstance().getFixedExecutor().execute(new Runnable() {
            @Override
            public void run() {
                StringBuilder sb = new StringBuilder();
                List<LiveProgramEntity> programs = AppDatabase.getInstance().liveProgramDao().getAll();
                // A null or empty result leaves the builder empty, so the view is cleared to an
                // empty string.
                if (programs != null && !programs.isEmpty()) {
                    for (LiveProgramEntity entity : programs) {
                        // Each program becomes one line ending in a comma, e.g. channel 5,
                        // "08:00", "News" gives "5,08:00,News," followed by a newline.
                        sb.append(entity.getChannelId()).append(",")
                                .append(entity.getStartTime()).append(",")
                                .append(entity.getProgramName()).append(",")
                                .append("\n");
                    }
                }

                // The view is touched only inside the runnable passed to ThreadUtils.runOnUiThread, never directly from
                // the executor thread.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        programListView.setText(sb.toString());
                    }
                });
            }
        });


    }

    public void requestForbid(View view) {
        new ChannelForbidManager().loadForbidList();
    }

    public void showUpdateDialog(View view) {
        // Fixed sample values, not server data; enforce is true and versionCode 406 is one below
        // AppConfig.VERSION_CODE.
        UpdateBean bean = new UpdateBean();
        bean.versionCode = 406;
        // Each \\n in source puts the two characters backslash and n into the string, not a line
        // break, so UpdateDialog receives them as text.
        bean.description = "更新内容：\\n" +
                "1、增加「端内支付」能力，获得更好\\n" +
                "1、增加「端内支付」能力，获得更好\\n" +
                "1、增加「端内支付」能力，获得更好\\n" +
                "1、增加「端内支付」能力，获得更好\\n" +
                "3、全球新冠肺炎病例已超一亿\\n" +
                "4、全球新冠肺炎病例已超一亿\\n" +
                "4、全球新冠肺炎病例已超一亿\\n" +
                "4、全球新冠肺炎病例已超一亿";
        bean.size = "20.6M";
        bean.enforce = true;
        bean.versionName = "4.06";
        bean.url = "Http://www.baidu.com";
        UpdateDialog.newInstance(bean).show(getSupportFragmentManager(), "UpdateDialog");
    }

    public void startService(View view) {
        Intent service = new Intent(this, ChannelService.class);
        // Resolves to the inherited Context.startService(Intent), not this handler, because the
        // argument type differs; the intent carries no extras.
        startService(service);
    }
}
