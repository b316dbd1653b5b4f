/*
 * Runs the full-screen live TV player: it gathers the public, collection and own channel lists
 * from LiveData observers, chooses a channel to start with (server default, then the last watched
 * one, then the first eligible entry) and plays one source of that channel through the video view.
 * A source is played straight from its URL, handed to TvBusManager, or first resolved by
 * DecodeManager. Player callbacks then drive failover, moving to the next source after an error
 * and to the adjacent channel once the sources run out. The fields currentChannel, channelList,
 * channelIndex, sourceList and sourceIndex hold the playback position, and the key handlers,
 * observers, timers and EventBus subscribers all read and change them. Forbidden channels stop the
 * player behind an overlay, VIP channels without a login show a QR login view, and the activity
 * also reports play events through PushBridge and shows update and USB dialogs.
 */
package com.cynoza.tv.ui.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.tv.net.util.LogHelper;
import common.decode.core.DecodeManager;
import common.decode.core.DecodeRequest;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.cynoza.tv.NormalActivity;
import com.cynoza.tv.R;
import com.cynoza.tv.SplashActivity;
import com.cynoza.tv.receiver.UsbReceiver;
import com.cynoza.tv.tvbus.TvBusManager;
import com.cynoza.tv.ui.about.UpdateDialog;
import com.cynoza.tv.ui.exit.ExitDialog;
import com.cynoza.tv.ui.live.LiveMenuDialog;
import com.cynoza.tv.ui.live.MenuLifecycleListener;
import com.cynoza.tv.ui.menu.SettingDialog;
import com.cynoza.tv.ui.owner.UsbReadDialog;
import com.cynoza.tv.ui.service.ChannelService;
import com.cynoza.tv.widget.InvalidProgramView;
import com.cynoza.tv.widget.LoginQrCodeView;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.player.KSYVideoView;
import com.ksyun.media.player.misc.KSYTrackInfo;
import com.tv.base.app.AppExecutors;
import com.tv.base.app.Md5Utils;
import com.tv.base.app.SessionManager;
import com.tv.base.app.TrafficMonitor;
import com.tv.base.app.UpdateFileChecker;
import com.tv.base.constant.AppConfig;
import com.tv.base.constant.UsbActions;
import com.tv.base.entities.bean.ForbidInfo;
import com.tv.base.entities.bean.LoginState;
import com.tv.base.entities.bean.VipExpireBean;
import com.tv.base.entities.response.UpdateBean;
import com.tv.base.entities.response.UserInfo;
import com.tv.base.live.PushBridge;
import com.tv.cache.api.ApiClient;
import com.tv.cache.channel.ChannelSourceUtils;
import com.tv.cache.channel.ChannelViewModel;
import com.tv.cache.channel.CollectionViewModel;
import com.tv.cache.channel.LoginManager;
import com.tv.cache.channel.OwnViewModel;
import com.tv.cache.channel.SettingViewModel;
import com.tv.cache.model.ChanCategory;
import com.tv.cache.model.ChanInfoModel;
import com.tv.cache.model.ChanSourceModel;
import com.tv.net.response.DownloadResponseHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PlayerActivity extends NormalActivity implements ForbidListener {

    private static final String TAG = "PlayerActivity";

    private KSYVideoView videoView;
    private RelativeLayout channelInfoLayout;
    private TextView channelNumberText;
    private TextView channelNameText;
    private TextView currentProgramText;
    private TextView nextProgramText;
    private TextView sourceText;

    private TextView titleText;
    private TextView speedText;
    private RelativeLayout loadingLayout;
    private ImageView loadingTipImage;
    private ImageView bottomTelImage;
    private RelativeLayout bottomContainer;
    private RelativeLayout errorLayout;
    private LoginQrCodeView loginQrView;

    private InvalidProgramView invalidProgramView;

    private SpeedHandler messageHandler;
    private TrafficMonitor trafficMonitor;

    private boolean updateChecked = false;

    /**
     * True once pausePlayer, onPause or onDestroy has paused and reset or released the player.
     * While it is set, playUrl only stores the new URL, and resumePlayerIfNeeded or onResume
     * rebuild the player with setupPlayer, which clears it.
     */
    private boolean playerReleased;

    /**
     * Set when setupPlayer hands a URL to setDataSource and not cleared in this class. Together
     * with previousChannel it lets playUrl use setupPlayer for the first stream and reload for
     * later ones.
     */
    private boolean dataSourceSet = false;

    /**
     * URL of the source in play. playSource first stores the raw source URL; for decoded types
     * playUrl then overwrites it with the resolved URL. setupPlayer, reload and the error reports
     * read it.
     */
    private String currentUrl;

    /**
     * previousChannel and previousUrl hold the channel and URL being left at the last switch, set
     * by switchToIndexedChannel and reportLastPlayDuration. lastChannel is the channel the cache
     * held at startup; it drives loadLastChannel and is replaced by the matching list instance
     * when one is found.
     */
    private ChanInfoModel previousChannel;
    private ChanInfoModel currentChannel;
    private ChanInfoModel lastChannel;

    /**
     * Sources of currentChannel. sourceIndex can reach sourceList.size() after playNextSource,
     * which playSelectedSource treats as all sources tried and answers by switching channel.
     */
    private List<ChanSourceModel> sourceList;

    private int sourceIndex;

    /**
     * channelList is the list that key navigation and channelIndex refer to; it is assigned one of
     * the three lists below, chosen by the category of the channel in play. Once their observers
     * have fired, the collection and own lists are an empty list rather than null when they have
     * no entries.
     */
    private List<ChanInfoModel> channelList;
    private List<ChanInfoModel> collectionChannelList;
    private List<ChanInfoModel> publicChannelList;
    private List<ChanInfoModel> ownChannelList;
    private UpdateDialog updateDialog;

    private PlayerPresenter presenter;

    private ChannelForbidManager forbidChecker;

    private ProgramInfoProvider programGuide;

    private ExitDialog exitDialog;

    /**
     * Buffering starts since the last playUrl; updateBufferingView shows the loading tip image
     * once this exceeds 3.
     */
    private int bufferingCount = 0;

    /**
     * 按键编号
     */
    private int lastKeyCode = KeyEvent.KEYCODE_DPAD_UP;

    /**
     * 当前频道列表中的位置
     */
    private int channelIndex;

    /**
     * 当前频道开始播放的时间
     */
    private long playStartTime;

    private String previousUrl;

    private UsbMessageReceiver usbMessageReceiver;

    /**
     * Null until the reverse-key setting observer first delivers a value; true only when the
     * setting reads 打开.
     */
    private Boolean reverseKeys = null;

    /**
     * Label of the decode mode applied to the player. observeDecodeMode compares new setting
     * values against it to skip a reload for an unchanged mode, and showSettingDialog passes it to
     * the dialog.
     */
    private String decodeMode = "智能解码";

    private UsbReceiver usbReceiver;
    private UsbReadDialog usbReadDialog;

    private TvBusController tvBusController;

    private SettingDialog settingDialog;

    /**
     * Set when the user picks a source in the setting dialog and cleared by
     * switchToIndexedChannel. While set, playback errors show the error overlay and start the
     * switch timer instead of trying the next source, and the first audio frame saves the chosen
     * source for the channel.
     */
    private boolean userSelectedSource = false;

    private LiveMenuDialog liveMenuDialog;

    /**
     * 频道切换计时器
     */
    private CountDownTimer channelSwitchTimer = new CountDownTimer(10000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        // Runs 10 seconds after showErrorOverlay(true) starts the timer, unless a key press, a
        // source choice or onDestroy cancels it first. A channel missing from channelList counts
        // as position 0. Before the last entry it steps one channel in the direction of the last
        // up or down key and plays it; with 5 channels and the current one at index 4 it restarts
        // the default selection instead.
        @Override
        public void onFinish() {
            if (currentChannel == null) {
                return;
            }
            if (channelList == null || channelList.size() == 0) {
                return;
            }
            int position = channelList.indexOf(currentChannel);
            if (position < 0) {
                position = 0;
            }
            channelSwitchTimer.cancel();
            if (position < channelList.size() - 1) {
                moveToAdjacentChannel(lastKeyCode);
                switchToIndexedChannel();
            } else {
                // 已是列表最后一项 则播放默认频道
                playDefaultChannel();
            }
        }
    };

    /**
     * 频道信息隐藏计时器
     */
    public CountDownTimer hideInfoTimer = new CountDownTimer(5000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        // showChannel starts this timer again on each call, which moves its end time, so the
        // banner disappears about 5 seconds after the latest channel shown.
        @Override
        public void onFinish() {
            hideChannelInfo();
        }
    };

    /**
     * Receives speed updates from TrafficMonitor and writes msg.obj as text into speedText. The
     * weak reference lets a queued message outlive the activity without holding it; onDestroy also
     * clears the queue.
     */
    private static final class SpeedHandler extends Handler {
        private final WeakReference<PlayerActivity> activityRef;

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            PlayerActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (msg.what == TrafficMonitor.MSG_SPEED_UPDATE) {
                activity.speedText.setText(msg.obj.toString());
            }
        }

        private SpeedHandler(PlayerActivity activity) {
            activityRef = new WeakReference<>(activity);
        }
    }

    /**
     * Called when prepareAsync or a reload reaches the prepared state; playback starts right away.
     * videoView is null only after onDestroy.
     */
    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {

            LogHelper.i("[TV_MEDIA_PLAYER] onPrepared ---------> ");
            if (videoView != null) {
                videoView.start();
            }
        }
    };

    /**
     * Without a current channel or a URL there is nothing to retry, so the default channel
     * selection starts again. Otherwise the failure is reported under tag 2 with the channel id
     * and URL, and the code goes to handlePlaybackError, which tries the next source or shows the
     * error overlay.
     */
    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            LogHelper.i("[TV_MEDIA_PLAYER] onError--------->what=" + what + ",extra=" + extra);
            if (currentChannel == null) {
                playDefaultChannel();
                return false;
            }
            PushBridge.sendPushWithTagAndExtra(getApplicationContext(), "live_play_channel", "2",
                    currentChannel.channelId + "", currentUrl);
            if (TextUtils.isEmpty(currentUrl)) {
                playDefaultChannel();
                return false;
            }
            handlePlaybackError(what);
            return false;
        }
    };

    private IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            LogHelper.i("[TV_MEDIA_PLAYER] OnInfoListener: " + what);
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START: {
                    LogHelper.i("[TV_MEDIA_PLAYER] MEDIA_INFO_BUFFERING_START  ");
                    // Counts buffering starts since the last playUrl; updateBufferingView shows
                    // the loading layout, and the tip image once the count exceeds 3.
                    bufferingCount++;
                    updateBufferingView();
                    break;
                }
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END: {
                    LogHelper.i("[TV_MEDIA_PLAYER] MEDIA_INFO_BUFFERING_END  ");
                    hideLoading();
                    break;
                }
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: {
                    LogHelper.i("[TV_MEDIA_PLAYER] MEDIA_INFO_VIDEO_RENDERING_START");
                    // A stream reporting fewer than two tracks is treated as failed: it is paused
                    // and passed to handlePlaybackError with code -90000, so it takes the same
                    // failover path as a player error. A null track array passes this check.
                    KSYTrackInfo[] tracks = videoView.getTrackInfo();
                    if (tracks != null && tracks.length < 2) {
                        videoView.pause();
                        handlePlaybackError(-90000);
                        return false;
                    }
                    // On the first video frame the channel's shop banner is shown or hidden and
                    // the loading and error overlays close.
                    loadShopBanner();
                    hideLoading();
                    hideErrorLayout();
                    break;
                }
                case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START: {
                    LogHelper.i("[TV_MEDIA_PLAYER] MEDIA_INFO_AUDIO_RENDERING_START");
                    // Audio has started, so the source counts as working. Only a source the user
                    // picked is stored as the channel's preferred source, and the success report
                    // under tag 1 is skipped when sourceIndex lies past the end of sourceList.
                    if (currentChannel != null) {
                        if (userSelectedSource) {
                            ChannelSourceUtils.saveChannelSource(currentChannel.channelId, currentUrl, String.valueOf(sourceIndex));
                        }
                        if (sourceList != null && sourceIndex < sourceList.size()) {
                            PushBridge.sendPushWithTagAndExtra(getApplicationContext(), "live_play_channel", "1",
                                    currentChannel.channelId + "", sourceList.get(sourceIndex).url);
                        }
                    }
                    LogHelper.i("[TV_MEDIA_PLAYER] " + what);
                    break;
                }
                // 41000 has no break and falls into 41001, so both codes only log.
                case 41000:
                    LogHelper.i("[TV_MEDIA_PLAYER] MEDIA_INFO_HARDWARE_DECODE");
                case 41001: {
                    LogHelper.i("[TV_MEDIA_PLAYER] MEDIA_INFO_SOFTWARE_DECODE");
                    break;
                }
                // On 40020 the current URL is reloaded in accurate mode; once onDestroy has nulled
                // the view this is skipped.
                case 40020: {
                    LogHelper.i("[TV_MEDIA_PLAYER] MEDIA_INFO_SUGGEST_RELOAD");
                    if (videoView != null) {
                        videoView.reload(currentUrl, false, KSYMediaPlayer.KSYReloadMode.KSY_RELOAD_MODE_ACCURATE);
                    }
                    break;
                }
                case 50001: {
                    LogHelper.i("[TV_MEDIA_PLAYER] MEDIA_INFO_RELOADED");
                    break;
                }
                default:
                    LogHelper.i("[TV_MEDIA_PLAYER] " + what);
                    break;
            }
            return false;
        }
    };

    /**
     * Scaling mode 0 is applied again on every size change, so each new stream gets the same mode.
     */
    private IMediaPlayer.OnVideoSizeChangedListener videoSizeListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
            LogHelper.i("[TV_MEDIA_PLAYER] onVideoSizeChanged");
            // 设置画面缩放模式
            videoView.setVideoScalingMode(0);
        }
    };

    /**
     * Static handle to the handler of the latest PlayerActivity, set in onCreate; onResume posts
     * message 1 to it.
     */
    public static PlayerActivity.StartupHandler startupHandler;

    /**
     * Message 0 opens SplashActivity with request code 3, which onActivityResult answers. Message
     * 1 observes the category list, and each time that list arrives null or empty another message
     * 1 is posted 500 ms later.
     */
    public static class StartupHandler extends Handler {
        PlayerActivity activity;

        public StartupHandler(PlayerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Intent intent = new Intent(activity, SplashActivity.class);
                    activity.startActivityForResult(intent, 3);
                    break;
                case 1:
                    ChannelViewModel.getInstance().getCategoryList().observe(activity, new Observer<List<ChanCategory>>() {
                        @Override
                        public void onChanged(List<ChanCategory> chanCategories) {
                            if (chanCategories == null || chanCategories.size() == 0) {
                                startupHandler.sendEmptyMessageDelayed(1, 500);
                            }
                        }
                    });
                    break;
            }
        }
    }


    /**
     * Binds the views and creates the USB read dialog. onCreate calls it before setupPlayer and
     * the observers, which use these fields.
     */
    @Override
    protected void setupContent() {

        videoView = findViewById(R.id.media_ksy_video);
        channelInfoLayout = findViewById(R.id.rlt_play_detail_channel_info);
        channelNumberText = findViewById(R.id.tv_play_detail_channel_number);
        channelNameText = findViewById(R.id.tv_play_detail_channel_name);
        currentProgramText = findViewById(R.id.m_cha_cur_program_tv);
        nextProgramText = findViewById(R.id.m_cha_next_program_tv);
        sourceText = findViewById(R.id.cur_channel_source);

        titleText = findViewById(R.id.media_tv_title);
        speedText = findViewById(R.id.media_tv_speed);
        loadingLayout = findViewById(R.id.media_rl_loading_root);
        loadingTipImage = findViewById(R.id.media_iv_loading_tip);
        bottomTelImage = findViewById(R.id.media_iv_bottom_tel);
        bottomContainer = findViewById(R.id.media_rl_container);
        errorLayout = findViewById(R.id.media_rl_error);

        loginQrView = findViewById(R.id.m_player_login_view);
        invalidProgramView = findViewById(R.id.m_program_invalid_view);
        usbReadDialog = new UsbReadDialog();
    }

    /**
     * Only sets the layout; the findViewById calls in setupContent need it set first.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_player);

    }

    /**
     * Request code 3 is the splash started by StartupHandler. When it returns OK the live menu
     * opens, unless an update dialog is already visible.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            if (updateDialog != null && updateDialog.isVisible()) {
                return;
            }
            showLiveMenu();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        PushBridge.sendPush(getApplication(), "live_start_up", "0");
        // The handler runs message 0 after onCreate returns, so the splash opens over a player
        // whose setup below has finished.
        startupHandler = new StartupHandler(this);
        startupHandler.sendEmptyMessage(0);
        EventBus.getDefault().register(this);
        // forbidChecker and programGuide are made here; the forbid list loads on the IO thread.
        initBackgroundObjects();
        setupContent();
        initServices();
        registerUsbReceivers();
        // currentUrl is still empty here, so setupPlayer only configures the view and its
        // listeners. LiveData delivers to the observers below only once the activity is started,
        // so playback begins after this setup.
        setupPlayer();
        observeCurrentChannel();
        observeChannelListChanges();
        observeCollectionChannels();
        observeOwnChannels();
        observeReverseKey();

        observeDecodeMode();
    }

    /**
     * On the MBX brand the software decoder set in setupPlayer stays and this setting is ignored.
     * Elsewhere a changed label switches the decoder and reloads currentUrl; an unknown non-empty
     * label reloads without changing the decoder but is still recorded.
     */
    private void observeDecodeMode() {
        SettingViewModel.getInstance().getDecodeMode().observe(PlayerActivity.this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (Build.BRAND.equals("MBX")) {
                    return;
                }

                if (!TextUtils.isEmpty(s) && !s.equals(decodeMode)) {
                    if ("智能解码".equals(s)) {
                        videoView.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_AUTO);
                    } else if ("硬解".equals(s)) {
                        videoView.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_HARDWARE);
                    } else if ("软解".equals(s)) {
                        videoView.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_SOFTWARE);
                    }
                    // 重新播放
                    videoView.reload(currentUrl, false);
                    decodeMode = s;
                }
            }
        });
    }

    /**
     * lastChannel is read from the cache here, before any channel observer can run, so
     * playDefaultChannel can fall back to it. The TrafficMonitor posts speed messages to
     * SpeedHandler until onDestroy stops it.
     */
    private void initServices() {
        SessionManager.getInstance().loadUserInfo();
        startService(new Intent(this, ChannelService.class));
        ChannelViewModel.getInstance().requestDefaultChannel();
        lastChannel = cacheManager.getLastChannel();
        presenter = new PlayerPresenter(this);
        presenter.requestInit(this);
        presenter.requestUserInfo();
        messageHandler = new SpeedHandler(this);
        trafficMonitor = new TrafficMonitor(getApplicationContext(), messageHandler);
        trafficMonitor.start();
    }

    /**
     * usbReceiver listens for the system device attach and detach broadcasts and
     * usbMessageReceiver for the UsbActions broadcasts; onDestroy unregisters both and releases
     * the TvBusController made here.
     */
    private void registerUsbReceivers() {
        usbReceiver = new UsbReceiver();
        IntentFilter usbFilter = new IntentFilter();
        usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        registerReceiver(usbReceiver, usbFilter);

        usbMessageReceiver = new UsbMessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbActions.USB_PERMISSION_ACTION);
        filter.addAction(UsbActions.USB_ATTACHED_ACTION);
        filter.addAction(UsbActions.USB_DETACHED_ACTION);
        registerReceiver(usbMessageReceiver, filter);

        tvBusController = new TvBusController(this);
    }

    /**
     * Called from onCreate, from the first playUrl, from resumePlayerIfNeeded and from onResume
     * after a reset. It clears playerReleased and attaches the listeners before any data source is
     * set.
     */
    private void setupPlayer() {
        playerReleased = false;
        videoView.setBufferTimeMax(0);//取消预缓冲
        videoView.setTimeout(10, 30);//设置连接超时重试
        videoView.setOnPreparedListener(preparedListener);
        videoView.setOnInfoListener(infoListener);
        videoView.setOnErrorListener(errorListener);
        videoView.setOnVideoSizeChangedListener(videoSizeListener);
        videoView.setScreenOnWhilePlaying(true);

        // Outside the MBX brand each call resets both the decoder and the stored decode setting to
        // 智能解码, so a hardware or software choice lasts until the next setupPlayer.
        if (Build.BRAND.equals("MBX")) {
            videoView.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_SOFTWARE);// 软解
        } else {
            applyAutoDecodeMode();
        }
        try {
            // A data source is set only when a URL is known; dataSourceSet then sends later plays
            // through reload.
            if (!TextUtils.isEmpty(currentUrl)) {
                dataSourceSet = true;
                videoView.setDataSource(currentUrl);
                videoView.prepareAsync();
            }
        } catch (IOException ex) {
        }
    }

    /**
     * The label is written to SettingViewModel as well, so the stored setting matches the player.
     */
    private void applyAutoDecodeMode() {
        videoView.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_AUTO);
        SettingViewModel.getInstance().setDecodeMode("智能解码");
        decodeMode = "智能解码";
    }

    /**
     * Any value other than 打开, including null, leaves the keys unreversed.
     */
    private void observeReverseKey() {
        SettingViewModel.getInstance().getReverseKey().observe(PlayerActivity.this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                reverseKeys = TextUtils.equals("打开", s);
            }
        });
    }

    /**
     * The forbid list loads on the IO executor, so isChannelForbidden can be asked before loading
     * has finished.
     */
    private void initBackgroundObjects() {
        forbidChecker = new ChannelForbidManager();
        // 节目单
        programGuide = new ProgramInfoProvider();
        AppExecutors.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // 子线程执行的任务
                forbidChecker.loadForbidList();
            }
        });

    }

    /**
     * Writes source type, URL, index and channel id into sourceText; it reads
     * currentChannel.channelId, so a channel must be set.
     */
    private void showSourceInfo(int type) {
        sourceText.setText(" 当前源type：" + type + " 当前源url：" + currentUrl + ",源position=" + sourceIndex
                + ",channelId=" + currentChannel.channelId);
    }

    /**
     * Receives a playable URL, from playSource for type 2 or from the DecodeManager callback. An
     * empty URL is ignored and the current stream goes on. While the player is released the URL is
     * only stored, and resumePlayerIfNeeded later plays it.
     */
    public void playUrl(String url) {
        if (videoView == null)
            return;
        bufferingCount = 0;
        if (!TextUtils.isEmpty(url)) {
            currentUrl = url;
            if (videoView != null && !playerReleased) { // a reset player (blackout) waits for resumePlayerIfNeeded
                //首次播放且尚未设置过地址,则直接通过设置地址播放视频
                if (previousChannel == null && !dataSourceSet) {
                    setupPlayer();
                } else {
                    //否则直接使用reload 进行播放
                    videoView.reload(url, false);
                }
            }
        }
    }

    private void loadLastChannel() {
        // Category 9999 reads the collection list and 10000 reads the own list; every other
        // category reads the public list. An empty collection or own list falls back to the first
        // list entry.
        // An empty public list returns without playing and waits for the list observer.
        switch (lastChannel.categoryId) {
            case CollectionViewModel.COLLECTION_CATEGORY_ID:
                channelList = collectionChannelList;
                if (channelList == null || channelList.size() == 0) {
                    loadFirstChannelFromList();
                    return;
                }
                break;
            case OwnViewModel.OWN_CATEGORY_ID:
                channelList = ownChannelList;
                if (channelList == null || channelList.size() == 0) {
                    loadFirstChannelFromList();
                    return;
                }
                break;
            default:
                channelList = publicChannelList;
                if (channelList == null || channelList.size() == 0) {
                    return;
                }
                break;
        }
        ChanInfoModel chanInfoModel = null;
        // The stored channel is matched by both id and category, and the list instance replaces it
        // so later changes reach the live model.
        for (ChanInfoModel model : channelList) {
            if (model.channelId == lastChannel.channelId
                    && model.categoryId == lastChannel.categoryId) {
                chanInfoModel = model;
                break;
            }
        }
        if (chanInfoModel != null) {
            // 那么播放上次的频道
            lastChannel = chanInfoModel;
            // Sources come from the model, then from the cache; with neither, the first eligible
            // channel plays instead.
            List<ChanSourceModel> lastSourceModels = lastChannel.sourceList;
            if (lastSourceModels == null || lastSourceModels.size() == 0) {
                lastSourceModels = cacheManager.getChannelSources(lastChannel.channelId);
                if (lastSourceModels == null || lastSourceModels.size() <= 0) {
                    loadFirstChannelFromList();
                    return;
                } else {
                    lastChannel.setSourceList(lastSourceModels);
                }
            }
            // locateChannelInList also sets channelIndex, which the up and down keys start from.
            boolean locate = locateChannelInList(channelList, lastChannel);
            if (locate) {
                currentChannel = lastChannel;
                sourceList = currentChannel.sourceList;
                sourceIndex = ChannelSourceUtils.findLastSourcePosition(currentChannel.channelId, sourceList);
                cacheManager.saveCurrentChannel(currentChannel);
                titleText.setText(currentChannel.getName());
                //1网络2本地3列表
                PushBridge.sendPushWithTag(getApplicationContext(), "live_default_channel", currentChannel.channelId + "", "2");
                playSelectedSource();
                updateChannelDisplay(currentChannel);
            } else {
                loadFirstChannelFromList();
            }

        } else {
            loadFirstChannelFromList();
        }
    }

    /**
     * Picks the first entry of channelList that is not null, not a collection entry and not VIP,
     * stores its index and saves it as current. It plays only when the cache holds sources for it:
     * for [null, VIP channel, channel 5] index 2 is chosen, and if channel 5 has no cached sources
     * it is saved but nothing plays.
     */
    private void loadFirstChannelFromList() {
        if (channelList == null || channelList.size() == 0) {
            return;
        }
        ChanInfoModel firstChannel;
        for (int i = 0; i < channelList.size(); i++) {
            firstChannel = channelList.get(i);
            // Null entries, collection (9999) entries and VIP channels are skipped. If none
            // qualifies, currentChannel keeps its previous value and the null check below may return.
            if (firstChannel == null
                    || firstChannel.categoryId == CollectionViewModel.COLLECTION_CATEGORY_ID
                    || firstChannel.vipChannel) {
                continue;
            }
            channelIndex = i;
            // 加载频道
            currentChannel = firstChannel;
            cacheManager.saveCurrentChannel(firstChannel);
            break;
        }
        if (currentChannel == null) {
            return;
        }
        List<ChanSourceModel> sourceModels = cacheManager.getChannelSources(currentChannel.channelId);
        if (sourceModels != null && sourceModels.size() > 0) {
            sourceList = sourceModels;
            currentChannel.setSourceList(sourceModels);
            sourceIndex = ChannelSourceUtils.findLastSourcePosition(currentChannel.channelId, sourceList);
            titleText.setText(currentChannel.getName());
            //1网络2本地3列表
            PushBridge.sendPushWithTag(getApplicationContext(), "live_default_channel", currentChannel.channelId + "", "3");
            playSelectedSource();
            updateChannelDisplay(currentChannel);
        }
    }

    /**
     * Returns true when the caller should stop: the default is already playing, the public list is
     * not loaded yet so a later list update retries, or the default was found and started. Returns
     * false when either default id is 0 or below, or when the default is missing from the list or
     * has no cached sources, letting playDefaultChannel fall back.
     */
    private boolean loadDefaultChannel() {
        int defaultChannelId = ChannelViewModel.getInstance().getDefaultChannelId();
        int defaultCategoryId = ChannelViewModel.getInstance().getDefaultCategoryId();
        if (defaultCategoryId <= 0 || defaultChannelId <= 0) {
            return false;
        }
        if (currentChannel != null && currentChannel.categoryId == defaultCategoryId
                && currentChannel.channelId == defaultChannelId) {
            return true;
        }
        channelList = publicChannelList;
        if (channelList == null || channelList.size() == 0) {
            return true;
        }
        // A match is played only when the cache has sources for it; otherwise the loop goes on and
        // may end with false.
        for (ChanInfoModel chanInfoModel : channelList) {
            if (chanInfoModel.categoryId == defaultCategoryId && chanInfoModel.channelId == defaultChannelId) {
                List<ChanSourceModel> sourceList = cacheManager.getChannelSources(chanInfoModel.channelId);
                if (sourceList != null && sourceList.size() > 0) {
                    // 1网络2本地3列表
                    PushBridge.sendPushWithTag(getApplicationContext(), "live_default_channel", defaultChannelId + "", "1");
                    chanInfoModel.setSourceList(sourceList);
                    locateChannelInList(channelList, chanInfoModel);
                    currentChannel = chanInfoModel;
                    this.sourceList = currentChannel.sourceList;
                    sourceIndex = ChannelSourceUtils.findLastSourcePosition(currentChannel.channelId, this.sourceList);
                    cacheManager.saveCurrentChannel(currentChannel);
                    titleText.setText(currentChannel.getName());
                    playSelectedSource();
                    updateChannelDisplay(currentChannel);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * A null or empty collection becomes an empty list so the size checks elsewhere hold. With no
     * channel playing yet the default selection starts; otherwise only a playing collection
     * channel is checked again after a change.
     */
    private void observeCollectionChannels() {
        CollectionViewModel.getInstance().getChannels().observe(PlayerActivity.this, new Observer<List<ChanInfoModel>>() {
            @Override
            public void onChanged(List<ChanInfoModel> chanInfoModels) {
                if (chanInfoModels == null || chanInfoModels.size() == 0) {
                    collectionChannelList = new ArrayList<>(0);
                } else {
                    collectionChannelList = chanInfoModels;
                }
                if (currentChannel == null) {
                    playDefaultChannel();
                } else if (currentChannel.categoryId == CollectionViewModel.COLLECTION_CATEGORY_ID) {
                    // findChannelById also updates channelIndex, so the key position follows the
                    // channel if the collection was reordered.
                    ChanInfoModel model = findChannelById(collectionChannelList, currentChannel);
                    if (model != null) {
                        channelList = collectionChannelList;
                        return;
                    }
                    // The collected channel being played was removed from the collection. If the
                    // public list has the same id, playback stays on that channel and keeps the
                    // sources already loaded; otherwise the default channel is chosen.
                    model = findChannelById(publicChannelList, currentChannel);
                    if (model == null) {
                        playDefaultChannel();
                        return;
                    }
                    channelList = publicChannelList;
                    model.setSourceList(currentChannel.sourceList);
                    currentChannel = model;
                    ChannelViewModel.getInstance().getCurrentChannel().postValue(currentChannel);
                }
            }
        });
    }

    /**
     * Handled like the collection observer, but a playing own channel that was removed goes
     * straight to the default selection with no public-list fallback.
     */
    private void observeOwnChannels() {
        OwnViewModel.getInstance().getOwnChannels().observe(PlayerActivity.this, new Observer<List<ChanInfoModel>>() {
            @Override
            public void onChanged(List<ChanInfoModel> chanInfoModels) {
                if (chanInfoModels == null || chanInfoModels.size() == 0) {
                    ownChannelList = new ArrayList<>(0);
                } else {
                    ownChannelList = chanInfoModels;
                }
                if (currentChannel == null) {
                    playDefaultChannel();
                } else if (currentChannel.categoryId == OwnViewModel.OWN_CATEGORY_ID) {
                    ChanInfoModel model = findChannelById(ownChannelList, currentChannel);
                    if (model != null) {
                        channelList = ownChannelList;
                        return;
                    }
                    playDefaultChannel();
                }

            }
        });
    }

    /**
     * Finds chanInfo by category and id, sets channelIndex to its position and reports whether it
     * was found; on a miss channelIndex keeps its value. allList must not be null.
     */
    private boolean locateChannelInList(List<ChanInfoModel> allList, ChanInfoModel chanInfo) {
        int length = allList.size();
        for (int i = 0; i < length; i++) {
            ChanInfoModel model = allList.get(i);
            if (model.categoryId == chanInfo.categoryId && model.channelId == chanInfo.channelId) {
                channelIndex = i;
                return true;
            }
        }
        return false;
    }

    /**
     * Matches by channel id only, so the first entry with that id wins whatever its category; it
     * sets channelIndex on a hit and returns null on a miss.
     */
    private ChanInfoModel findChannelById(List<ChanInfoModel> allList, ChanInfoModel chanInfo) {
        int length = allList.size();
        for (int i = 0; i < length; i++) {
            ChanInfoModel model = allList.get(i);
            if (model.channelId == chanInfo.channelId) {
                channelIndex = i;
                return model;
            }
        }
        return null;
    }

    /**
     * Matches like locateChannelInList, setting channelIndex on a hit, but returns the matched
     * model instead of a flag.
     */
    private ChanInfoModel findChannelByCategory(List<ChanInfoModel> allList, ChanInfoModel chanInfo) {
        int length = allList.size();
        for (int i = 0; i < length; i++) {
            ChanInfoModel model = allList.get(i);
            if (model.categoryId == chanInfo.categoryId && model.channelId == chanInfo.channelId) {
                channelIndex = i;
                return model;
            }
        }
        return null;
    }

    /**
     * Any key cancels the pending automatic switch. Back is consumed here so the default finish
     * does not happen, and onKeyUp shows the exit dialog. Up and down only move channelIndex and
     * show the banner; the switch happens in onKeyUp, so key repeats step through several channels
     * and only the one reached at release plays.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        channelSwitchTimer.cancel();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER: {
                // 打开菜单
                showLiveMenu();
                return true;
            }
            case KeyEvent.KEYCODE_BACK: {
                return true;
            }
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                lastKeyCode = keyCode;
                moveToAdjacentChannel(keyCode);
                break;
            }
            case KeyEvent.KEYCODE_MENU: {
                showSettingDialog();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if (updateDialog != null && updateDialog.isVisible()) {
                    updateDialog.dismiss();
                    return true;
                }
                if (exitDialog == null) {
                    exitDialog = new ExitDialog();
                }
                exitDialog.show(getSupportFragmentManager(), "exit_dialog");
                return true;
            }
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                try {
                    // Before any list loads channelList can be null; the exception is caught and
                    // the key ignored.
                    ChanInfoModel channelInfo = channelList.get(channelIndex);
                    updateProgramInfo(channelInfo);
                    switchToIndexedChannel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * The dialog is made once and reused. When it becomes visible, a forbidden current channel
     * shows the invalid overlay and stops there, otherwise the VIP login view is updated; hiding
     * the menu hides the login view and stops its query.
     */
    private void showLiveMenu() {
        if (liveMenuDialog == null) {
            liveMenuDialog = new LiveMenuDialog(forbidChecker);
            liveMenuDialog.setMenuListener(new MenuLifecycleListener() {
                @Override
                public void onActiveChanged(boolean visible) {
                    if (visible) {
                        if (showForbiddenIfNeeded(currentChannel)) {
                            return;
                        }
                        updateVipOverlay(currentChannel);
                    } else {
                        loginQrView.setVisibility(View.INVISIBLE);
                        loginQrView.cancelQuery();
                    }
                }
            });
        }
        liveMenuDialog.show(getSupportFragmentManager(), LiveMenuDialog.class.getName());
    }

    /**
     * The loading layout shows on every call; the tip image appears once bufferingCount exceeds 3,
     * so a count of 4 shows it and 3 does not.
     */
    private void updateBufferingView() {
        loadingLayout.setVisibility(View.VISIBLE);
        if (bufferingCount > 3) {
            loadingTipImage.setVisibility(View.VISIBLE);
        } else {
            loadingTipImage.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog is reused, but its data and listener are set on each open so it reflects the
     * current channel. Picking a source marks it as user chosen, which turns off automatic
     * failover until the next channel switch.
     */
    private void showSettingDialog() {
        if (settingDialog == null) {
            settingDialog = new SettingDialog();
        }
        settingDialog.setData(sourceList, sourceIndex, decodeMode);
        settingDialog.setSourceListener(new SettingDialog.OnSourceSelectListener() {
            @Override
            public void onSourceSelected(int index) {
                sourceIndex = index;
                userSelectedSource = true;
                if (channelSwitchTimer != null) {
                    channelSwitchTimer.cancel();
                }
                playSelectedSource();
            }
        });
        settingDialog.show(getSupportFragmentManager(), SettingDialog.class.getName());
    }

    /**
     * sourceIndex may reach sourceList.size(), such as 3 after the third of 3 sources fails, and
     * playSelectedSource then switches channel.
     */
    public void playNextSource() {
        sourceIndex++;
        playSelectedSource();
    }

    /**
     * Shows the error overlay and starts the 10 second switch timer.
     */
    private void showErrorAndRetry() {
        showErrorOverlay(true);
    }

    /**
     * Without a user-chosen source the next source is tried, posted to the UI thread because this
     * also runs from the DecodeManager callback. With one, the error overlay and the switch timer
     * take over.
     */
    private void handlePlaybackError(int errorCode) {
        LogHelper.i("[TV_MEDIA_PLAYER] OnErrorListener: " + errorCode);
        hideLoading();

        LogHelper.i("[TV_MONITOR] [当前频道失效] 换源");
        if (!userSelectedSource) {
            LogHelper.i("[TV_MONITOR] [当前频道失效] 换源");
            ThreadUtils.runOnUiThread(this::playNextSource);
        } else {
            showErrorAndRetry();
        }
    }

    /**
     * Type 2 stops TvBusManager and plays the URL directly. Type 9 sends the URL to TvBusManager
     * with code 273 and does not touch the player here. Any other type stops TvBusManager and asks
     * DecodeManager for a playable URL.
     */
    @SuppressLint("SetTextI18n")
    private void playSource(ChanSourceModel curSource) {
        if (curSource == null) {
            return;
        }
        final int type = curSource.type;
        currentUrl = curSource.url;
        switch (type) {
            case 2:
                LogHelper.i("[TV_MONITOR] 公共源地址：" + currentUrl);
                TvBusManager.getInstance().stop();
                LogHelper.d("play ----->" + currentChannel.getShopUrl());
                playUrl(currentUrl);
                break;
            case 9:
                TvBusManager.getInstance().sendCodeWithUrl(273, currentUrl);
                break;
            default:
                TvBusManager.getInstance().stop();
                DecodeRequest request = new DecodeRequest(type, currentUrl);
                DecodeManager.getInstance().decode(request, new DecodeManager.Callback() {
                    @Override
                    public void onSuccess(DecodeRequest request, String playUrl) {
                        if (!TextUtils.isEmpty(playUrl)) {
                            LogHelper.i("[TV_MONITOR] 类型-> " + type + " 解密地址-> " + playUrl);
                            PlayerActivity.this.playUrl(playUrl);
                        } else {
                            LogHelper.i("[TV_MONITOR] 类型-> " + type + " 解密地址-> 空");
                            if (!userSelectedSource) {
                                LogHelper.i("[TV_MONITOR] [当前频道失效] 换源");
                                ThreadUtils.runOnUiThread(() -> playNextSource());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String failureMessage) {
                        LogHelper.i("[TV_MONITOR] 类型-> " + type + " 解密失败-> " + failureMessage);
                        // As a playback error: the next source, or after a manual choice the error overlay.
                        handlePlaybackError(code);
                    }
                });
                break;
        }
    }

    /**
     * The loading layout shows first, even when there is nothing to play. A null or empty
     * sourceList plays nothing. An index past the end means every source was tried, so playback
     * moves one channel in the direction of the last up or down key.
     */
    private void playSelectedSource() {
        updateBufferingView();
        if (currentChannel == null) {
            return;
        }
        if (!(sourceList == null || sourceList.isEmpty())) {
            if (sourceIndex >= sourceList.size()) {
                moveToAdjacentChannel(lastKeyCode);
                switchToIndexedChannel();
            } else {
                playSource(sourceList.get(sourceIndex));
            }
        }
    }

    /**
     * Only KEYCODE_DPAD_UP is checked; any other key code moves in the down direction.
     */
    private void moveToAdjacentChannel(int keyCode) {
        if (channelList == null || channelList.isEmpty()) {
            return;
        }
        int position;
        if (KeyEvent.KEYCODE_DPAD_UP == keyCode) {
            // reverseKeys reverses the keys. When the setting is "打开", up moves to the previous
            // index; otherwise up moves to the next. The direction of down is the mirror of up.
            if (reverseKeys) {
                position = channelIndex - 1;
            } else {
                position = channelIndex + 1;
            }
        } else {
            if (!reverseKeys) {
                position = channelIndex - 1;
            } else {
                position = channelIndex + 1;
            }
        }
        // Positions clamp to the ends instead of wrapping: with 5 channels at index 4, a step to 5
        // clamps back to 4 and the same channel is shown again.
        if (position < 0) {
            position = 0;
        }

        if (position >= channelList.size()) {
            position = channelList.size() - 1;
        }
        channelIndex = position;
        ChanInfoModel channelInfo = channelList.get(channelIndex);
        // 显示频道信息
        showChannel(channelInfo);
    }

    private void switchToIndexedChannel() {
        if (channelList == null || channelList.isEmpty()) {
            return;
        }
        // A press at either end of the list clamps to the same index. This check keeps that press
        // from restarting the channel that is already playing, whoever set it (a key, the menu or
        // the default channel).
        ChanInfoModel target = channelList.get(channelIndex);
        if (currentChannel != null && target.channelId == currentChannel.channelId
                && target.categoryId == currentChannel.categoryId) {
            return;
        }
        // Time since the previous channel started, reported in whole seconds with that channel's
        // id and URL; 95400 ms is reported as 95秒.
        long nowMillis = System.currentTimeMillis() - playStartTime;
        playStartTime = System.currentTimeMillis();
        previousChannel = currentChannel;
        previousUrl = currentUrl;
        if (previousChannel != null) {
            PushBridge.sendPushWithExtras(getApplicationContext(), "live_play_duration", "1",
                    previousChannel.channelId + "", previousUrl, (nowMillis / 1000) + "秒");
        }
        // A new channel starts with automatic failover again.
        userSelectedSource = false;
        currentChannel = channelList.get(channelIndex);
        titleText.setText(currentChannel.getName());
        cacheManager.saveCurrentChannel(currentChannel);
        // Collection (9999) and own (10000) channels carry their own source lists. Public channels
        // read their sources from the cache.
        if (currentChannel.categoryId == CollectionViewModel.COLLECTION_CATEGORY_ID
                || currentChannel.categoryId == OwnViewModel.OWN_CATEGORY_ID) {
            sourceList = currentChannel.sourceList;
        } else {
            sourceList = cacheManager.getChannelSources(currentChannel.channelId);
        }
        sourceIndex = ChannelSourceUtils.findLastSourcePosition(currentChannel.channelId, sourceList);
        playSelectedSource();
    }

    /**
     * Returns true when the channel is forbidden: the invalid overlay shows and the player is
     * paused and reset. Otherwise the overlay is hidden and a released player rebuilt, so a plain
     * check can also restart playback.
     */
    public boolean showForbiddenIfNeeded(ChanInfoModel channelModel) {
        if (channelModel == null) {
            return false;
        }
        if (forbidChecker.isChannelForbidden(channelModel.categoryId, channelModel.channelId)) {
            invalidProgramView.setVisibility(View.VISIBLE);
            pausePlayer();
            return true;
        }
        invalidProgramView.setVisibility(View.GONE);
        resumePlayerIfNeeded();
        return false;
    }

    /**
     * Runs the start-up choice: default channel, then the last watched one, then the first
     * eligible entry. The playing channel is reported and cleared first, so loadDefaultChannel
     * does not see it as already playing. Once lastChannel exists, loadLastChannel handles the
     * further fallback itself.
     */
    private void playDefaultChannel() {
        synchronized (this) {
            if (currentChannel != null) {
                reportLastPlayDuration();
                currentChannel = null;
            }
            // Only the first call sets the start time here; later switches reset it through
            // reportLastPlayDuration.
            if (playStartTime == 0) {
                playStartTime = System.currentTimeMillis();
            }
            if (loadDefaultChannel()) return;
            if (lastChannel != null) {
                loadLastChannel();
                return;
            }
            if (channelList == null) {
                channelList = publicChannelList;
            }
            loadFirstChannelFromList();
        }

    }

    /**
     * Reports how long the current channel played, restarts the clock and records the channel as
     * previousChannel; with no channel only the clock moves.
     */
    private void reportLastPlayDuration() {
        long nowMillis = System.currentTimeMillis() - playStartTime;
        playStartTime = System.currentTimeMillis();
        previousChannel = currentChannel;
        previousUrl = currentUrl;
        if (previousChannel != null) {
            PushBridge.sendPushWithExtras(getApplicationContext(), "live_play_duration", "1",
                    previousChannel.channelId + "", previousUrl, (nowMillis / 1000) + "秒");
        }
    }

    /**
     * Loads the channel's shop image into the bottom area with Glide, or hides the area when the
     * channel has none. With no channel nothing changes.
     */
    public void loadShopBanner() {
        if (currentChannel != null) {
            String shopUrl = currentChannel.getShopUrl();
            if (!TextUtils.isEmpty(shopUrl)) {
                LogHelper.i("[TV_UI] 展示底图：" + shopUrl);
                bottomTelImage.setVisibility(View.VISIBLE);
                bottomContainer.setVisibility(View.VISIBLE);
                com.bumptech.glide.Glide.with(this).load(shopUrl).into(bottomTelImage);
            } else {
                hideBottomImage();
            }
        }
    }

    /**
     * 激活播放器
     */
    public void resumePlayerIfNeeded() {
        if (!playerReleased) {
            return;
        }
        if (videoView != null && !videoView.isPlaying()) {
            setupPlayer();
            playerReleased = false;
        }
    }

    /**
     * 暂停并重置播放器
     */
    public void pausePlayer() {
        if (playerReleased) {
            return;
        }
        if (null != videoView) {
            videoView.pause();
            videoView.reset();
            playerReleased = true;
        }
    }

    /**
     * Resumes before hiding the overlay; used when a forbid is lifted and from onPause.
     */
    public void hideInvalidProgram() {
        resumePlayerIfNeeded();
        if (invalidProgramView != null) {
            invalidProgramView.setVisibility(View.GONE);
        }
    }

    private void showChannelInfoLayout() {
        channelInfoLayout.setVisibility(View.VISIBLE);
    }

    private void hideChannelInfo() {
        channelInfoLayout.setVisibility(View.GONE);
    }

    private void hideLoading() {
        loadingLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Posted to the UI thread so it can be called from any thread.
     */
    private void hideErrorLayout() {
        ThreadUtils.runOnUiThread(() -> errorLayout.setVisibility(View.GONE));
    }

    /**
     * The views change on the UI thread, but the timer starts on the calling thread. allowRetry
     * false also hides the bottom banner; true starts the 10 second timer that moves to another
     * channel.
     */
    private void showErrorOverlay(boolean allowRetry) {
        ThreadUtils.runOnUiThread(() -> {
            errorLayout.setVisibility(View.VISIBLE);
            hideLoading();
            if (!allowRetry) {
                hideBottomImage();
            }
        });
        if (channelSwitchTimer != null && allowRetry) {
            channelSwitchTimer.start();
        }
    }

    private void hideBottomImage() {
        if (bottomTelImage != null) {
            bottomTelImage.setVisibility(View.INVISIBLE);
            bottomContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Own channels skip the forbid and VIP checks, and a forbidden channel skips the VIP view. The
     * number text shows the channel id.
     */
    private void showChannel(ChanInfoModel chanInfo) {
        if (chanInfo.categoryId != OwnViewModel.OWN_CATEGORY_ID && !showForbiddenIfNeeded(chanInfo)) {
            updateVipOverlay(chanInfo);
        }
        channelNumberText.setText(String.valueOf(chanInfo.getChannelId()));
        channelNameText.setText(chanInfo.getName());
        titleText.setText(chanInfo.getName());
        showChannelInfoLayout();
        if (hideInfoTimer != null)
            hideInfoTimer.start();
    }

    private void updateChannelDisplay(ChanInfoModel model) {
        showChannel(model);
        updateProgramInfo(model);
    }

    /**
     * The QR login view shows only for a VIP channel while nobody is logged in; otherwise it is
     * hidden and its query stopped.
     */
    private void updateVipOverlay(ChanInfoModel channelModel) {
        if (channelModel != null && channelModel.vipChannel && !LoginManager.getInstance().isLoggedIn()) {
            loginQrView.setVisibility(View.VISIBLE);
            loginQrView.startLogin();
        } else {
            loginQrView.setVisibility(View.INVISIBLE);
            loginQrView.cancelQuery();
        }
    }

    /**
     * Fills the current and next program lines from the program guide for the given channel.
     */
    private void updateProgramInfo(ChanInfoModel chanInfo) {
        String currentText = programGuide.getCurrentProgramText(chanInfo);
        currentProgramText.setText(String.format("当前节目：%s", currentText));
        String nextText = programGuide.getNextProgramText(chanInfo);
        nextProgramText.setText(String.format("下个节目：%s", nextText));
    }

    /**
     * Empty updates are ignored, so the last public list stays. A playing collection or own
     * channel is left alone. A playing VIP channel with no user info falls back to the default
     * selection, as does a channel no longer in the refreshed list.
     */
    private void observeChannelListChanges() {
        cacheManager.getAllChannels().observe(PlayerActivity.this, o -> {
            if (o == null || o.size() == 0) {
                return;
            }
            publicChannelList = o;
            if (currentChannel == null) {
                playDefaultChannel();
                return;
            }
            // Collection and own channels keep their own list; a public list refresh does not move
            // them.
            if (currentChannel.categoryId == CollectionViewModel.COLLECTION_CATEGORY_ID
                    || currentChannel.categoryId == OwnViewModel.OWN_CATEGORY_ID) {
                return;
            }
            // From here the public list is the navigation list.
            channelList = o;
            UserInfo user = SessionManager.getInstance().getUserInfo();
            if (currentChannel.vipChannel && user == null) {
                playDefaultChannel();
                return;
            }
            // A channel without a code is looked up by category and id. A channel with a code is
            // matched by id only and replaced by the refreshed instance, which is then reposted.
            // Either way it plays on, from its new sources when the reload changed them.
            if (TextUtils.isEmpty(currentChannel.code)) {
                boolean locate = locateChannelInList(channelList, currentChannel);
                if (locate) {
                    playAgainIfSourcesChanged();
                    return;
                }
            } else {
                ChanInfoModel model = findChannelById(channelList, currentChannel);
                if (model != null) {
                    currentChannel = model;
                    ChannelViewModel.getInstance().getCurrentChannel().postValue(currentChannel);
                    playAgainIfSourcesChanged();
                    return;
                }
            }
            playDefaultChannel();
        });
    }

    /**
     * The sources of the playing channel are read anew (an import empties the source cache); when
     * they are not the ones it plays from, the reloaded channel plays from them.
     */
    private void playAgainIfSourcesChanged() {
        List<ChanSourceModel> sources = cacheManager.getChannelSources(currentChannel.channelId);
        // Lists compare by their string form, so a null list equals only another null list, and
        // element changes count only when they change toString. channelList.get(channelIndex) is
        // the entry the caller's lookup just located.
        if (!String.valueOf(sources).equals(String.valueOf(sourceList))) {
            currentChannel = channelList.get(channelIndex);
            currentChannel.setSourceList(sources);
            sourceList = sources;
            sourceIndex = ChannelSourceUtils.findLastSourcePosition(currentChannel.channelId, sourceList);
            playSelectedSource();
            updateChannelDisplay(currentChannel);
        }
    }

    /**
     * Reacts to a channel chosen elsewhere, such as in the menu. The same channel is ignored. When
     * the target cannot be found in its list, or has no sources, the playing channel is posted
     * back so the LiveData again names what plays; that repost arrives here as the same channel
     * and returns.
     */
    private void observeCurrentChannel() {
        cacheManager.getCurrentChannel().observe(PlayerActivity.this, channelInfo -> {
            if (channelInfo == null) {
                return;
            }
            loginQrView.setChannelName(channelInfo.name);
            ChanInfoModel oldChannel = currentChannel;
            if (oldChannel != null && channelInfo.channelId == oldChannel.channelId && channelInfo.categoryId == oldChannel.categoryId) {
                return;
            }
            //关闭菜单
            if (liveMenuDialog != null && liveMenuDialog.isVisible()) {
                liveMenuDialog.dismiss();
            }
            ChanInfoModel match;
            switch (channelInfo.categoryId) {
                case CollectionViewModel.COLLECTION_CATEGORY_ID:
                    if (currentChannel != null && currentChannel.categoryId == channelInfo.categoryId) {
                        // Within the collection, channelList is already the collection list; a hit
                        // only moves channelIndex.
                        boolean locate = locateChannelInList(channelList, channelInfo);
                        if (!locate) {
                            cacheManager.getCurrentChannel().postValue(currentChannel);
                            return;
                        }
                    } else {
                        if (collectionChannelList == null || collectionChannelList.size() == 0) {
                            if (currentChannel != null) {
                                cacheManager.getCurrentChannel().postValue(currentChannel);
                            }
                            return;
                        }
                        match = findChannelById(collectionChannelList, channelInfo);
                        if (match == null) {
                            if (currentChannel != null) {
                                cacheManager.getCurrentChannel().postValue(currentChannel);
                            }
                            return;
                        }
                        channelList = collectionChannelList;
                    }
                    break;
                case OwnViewModel.OWN_CATEGORY_ID:
                    if (currentChannel != null && currentChannel.categoryId == channelInfo.categoryId) {
                        boolean locate = locateChannelInList(channelList, channelInfo);
                        if (!locate) {
                            cacheManager.getCurrentChannel().postValue(currentChannel);
                            return;
                        }
                    } else {
                        if (ownChannelList == null || ownChannelList.size() == 0) {
                            if (currentChannel != null) {
                                cacheManager.getCurrentChannel().postValue(currentChannel);
                            }
                            return;
                        }
                        match = findChannelById(ownChannelList, channelInfo);
                        if (match == null) {
                            if (currentChannel != null) {
                                cacheManager.getCurrentChannel().postValue(currentChannel);
                            }
                            return;
                        }
                        channelList = ownChannelList;
                    }
                    break;
                default:
                    if (publicChannelList == null || publicChannelList.size() == 0) {
                        if (currentChannel != null) {
                            cacheManager.getCurrentChannel().postValue(currentChannel);
                        }
                        return;
                    }
                    List<ChanSourceModel> channelSourceList = channelInfo.getSourceList();
                    if (channelSourceList == null || channelSourceList.size() == 0) {
                        channelSourceList = cacheManager.getChannelSources(channelInfo.channelId);
                        if (channelSourceList == null || channelSourceList.isEmpty()) {
                            if (currentChannel != null) {
                                cacheManager.getCurrentChannel().postValue(currentChannel);
                            }
                            return;
                        } else {
                            channelInfo.setSourceList(channelSourceList);
                        }
                    }
                    if (currentChannel != null) {
                        if (currentChannel.categoryId != CollectionViewModel.COLLECTION_CATEGORY_ID
                                && currentChannel.categoryId != OwnViewModel.OWN_CATEGORY_ID) {
                            // When the current channel is a public one, the match uses both
                            // category and id. When it is a collection (9999) or own (10000) one,
                            // the match uses id only and also switches channelList back to the public list.
                            match = findChannelByCategory(publicChannelList, channelInfo);
                            if (match == null) {
                                cacheManager.getCurrentChannel().postValue(currentChannel);
                                return;
                            }
                        } else {
                            match = findChannelById(publicChannelList, channelInfo);
                            if (match == null) {
                                cacheManager.getCurrentChannel().postValue(currentChannel);
                                return;
                            }
                            channelList = publicChannelList;
                        }
                    } else {
                        // With nothing playing, a missing match returns without a repost.
                        match = findChannelByCategory(publicChannelList, channelInfo);
                        if (match == null) {
                            return;
                        }
                        channelList = publicChannelList;
                    }
                    break;
            }
            // The chosen channelInfo itself becomes current, not the list instance found above;
            // its sources and saved source index are then played.
            reportLastPlayDuration();
            currentChannel = channelInfo;
            sourceList = currentChannel.sourceList;
            sourceIndex = ChannelSourceUtils.findLastSourcePosition(currentChannel.channelId, sourceList);
            playSelectedSource();
            updateChannelDisplay(currentChannel);
        });
    }

    /**
     * EventBus and the receivers are unregistered first, then the player is released and videoView
     * nulled so later callbacks find no view. Timers are cancelled and nulled and the speed
     * handler's queue cleared, so queued ticks and speed messages do not reach the destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        // 反注册
        EventBus.getDefault().unregister(this);
        unregisterReceiver(usbReceiver);
        unregisterReceiver(usbMessageReceiver);
        if (videoView != null) {
            playerReleased = true;
            videoView.stop();
            videoView.release();
            videoView = null;
        }
        if (hideInfoTimer != null) {
            hideInfoTimer.cancel();
            hideInfoTimer = null;
        }
        if (channelSwitchTimer != null) {
            channelSwitchTimer.cancel();
            channelSwitchTimer = null;
        }
        if (tvBusController != null) {
            tvBusController.release(this);
        }
        if (trafficMonitor != null) {
            trafficMonitor.stop();
        }
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The stream stops and resets while hidden; playerReleased makes onResume rebuild it. The
     * login view also stops querying.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Before the reset: hiding the overlay resumes a player that it had released.
        this.hideInvalidProgram();
        if (videoView != null) {
            playerReleased = true;
            videoView.pause();
            videoView.reset();
        }
        if (loginQrView != null) {
            loginQrView.setVisibility(View.INVISIBLE);
            loginQrView.cancelQuery();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no channel list yet, message 1 starts watching the category list.
        if (channelList == null || channelList.size() == 0) {
            startupHandler.sendEmptyMessageDelayed(1, 500);
        }
        if (!updateChecked) {
            // updateChecked guards checkUpdate, so a later resume does not check again.
            presenter.checkUpdate(this);
            updateChecked = true;
        }
        // A forbidden channel keeps the player stopped and skips the rebuild and the VIP check.
        if (showForbiddenIfNeeded(currentChannel)) return;
        //如果播放器已释放则恢复视频播放
        if (videoView != null && !videoView.isPlaying() && playerReleased) {
            setupPlayer();
        }
        // Same VIP rule as updateVipOverlay, applied on each resume.
        if (currentChannel != null && currentChannel.isVipChannel() && !LoginManager.getInstance().isLoggedIn()) {
            loginQrView.setVisibility(View.VISIBLE);
            loginQrView.startLogin();
        } else {
            loginQrView.setVisibility(View.INVISIBLE);
            loginQrView.cancelQuery();
        }
    }

    /**
     * 登录状态改变
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStateChanged(LoginState loginState) {
        if (loginState.isLogin) {
            if (loginQrView != null) {
                loginQrView.setVisibility(View.INVISIBLE);
                loginQrView.cancelQuery();
            }
        }
        cacheManager.loadChannels();
    }

    /**
     * A downloaded package with a path opens the update dialog, added with
     * commitAllowingStateLoss. Otherwise the package file is named by the MD5 of its URL plus .apk
     * in the app files directory: an existing file is verified, and a missing one is downloaded
     * and then verified, with the start and failures reported under the live_update tag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateReceived(UpdateBean updateBean) {
        if (updateBean == null) {
            return;
        }
        if (updateBean.isDownload && updateBean.installFilePath != null) {
            if (updateDialog == null) {
                updateDialog = UpdateDialog.newInstance(updateBean);
            }
            updateDialog.setUpdateBean(updateBean);
            if (!updateDialog.isVisible()) {
                // Also while the splash covers the player: the dialog shows when the player starts again.
                getSupportFragmentManager().beginTransaction().add(updateDialog, "UpdateDialog").commitAllowingStateLoss();
            }
        } else {
            File file = new File(AppConfig.getFilesDirectory(PlayerActivity.this), Md5Utils.getStringMd5(updateBean.url) + ".apk");
            if (file.exists()) {
                UpdateFileChecker.verifyFile(file, updateBean.md5, updateBean.versionCode);
            } else {
                ToastUtils.showShort("开始下载...");
                // 3下载
                PushBridge.sendPushWithTagAndExtra(getApplicationContext(), "live_update",
                        String.valueOf(3), "407", updateBean.versionCode + "");
                ApiClient.downloadFile(updateBean.url, file.getPath(), new DownloadResponseHandler() {
                    @Override
                    public void onProgress(long currentBytes, long totalBytes) {

                    }

                    @Override
                    public void onFinish(File downloadFile) {
                        UpdateFileChecker.verifyFile(file, updateBean.md5, updateBean.versionCode);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // 5下载失败
                        PushBridge.sendPushWithExtras(getApplicationContext(), "live_update",
                                String.valueOf(5), "407", updateBean.versionCode + "", "errCode=" + statusCode + ",errMsg=" + error_msg);
                    }
                });
            }
        }
    }

    /**
     * An expired VIP asks for a fresh channel list; the list observers then handle the updated
     * channels.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipExpired(VipExpireBean vipExpireBean) {
        ChannelViewModel.getInstance().refreshChannelList();
    }

    /**
     * Acts only when the change is for the playing channel, matched by channel id alone; a forbid
     * shows the overlay and stops playback, a lift hides it and resumes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForbidChanged(ForbidInfo info) {
        if (info == null) {
            return;
        }
        ChanInfoModel model = currentChannel;
        if (model == null) {
            return;
        }
        if (model.channelId != info.getChannelId()) {
            return;
        }
        if (info.isForbid()) {
            showForbiddenIfNeeded(currentChannel);
        } else {
            hideInvalidProgram();
        }
    }

    /**
     * The permission action asks for USB permission through the read dialog; an attached device
     * opens the read dialog only when user info exists and marks a VIP; detaching is only logged.
     */
    public class UsbMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogHelper.i("[TV_USB] " + intent.getAction());
            if (intent.getAction() != null) {
                switch (intent.getAction()) {
                    case UsbActions.USB_PERMISSION_ACTION: {
                        // 申请权限的
                        usbReadDialog.requestUsbPermissions(context);
                        break;
                    }
                    case UsbActions.USB_ATTACHED_ACTION: {
                        // 读取
                        UserInfo user = SessionManager.getInstance().getUserInfo();
                        if (user != null && user.vip) {
                            // 读取U盘数据
                            usbReadDialog.show(getSupportFragmentManager(), UsbReadDialog.class.getName());
                        }
                        break;
                    }
                    case UsbActions.USB_DETACHED_ACTION: {
                        // U盘拔出去
                        LogHelper.d("U盘被拔出");
                        break;
                    }
                }
            }
        }
    }
}
