/*
 * Runs app start-up against the backend. requestInit fetches an InitModel, and processInitModel
 * applies it on the IO executor: it sets the channel id and IP, connects the gateway, and syncs
 * the province and category cache. A failed request, a missing gateway address or a connector
 * callback all go through retryInit, which posts another requestInit on the main-thread handler.
 * retryCount is shared state: retryInit raises it and connectGateway clears it. checkUpdate goes
 * through UpdateCheckTask and VersionCheckHandler back into handleUpdate, which reuses or
 * downloads the APK, checks its MD5 and posts the UpdateBean on EventBus.
 */
package com.cynoza.tv.ui.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tv.net.util.LogHelper;

import com.blankj.utilcode.util.FileUtils;
import com.cynoza.tv.gateway.GatewayConnector;
import com.tv.base.app.AppContextHolder;
import com.tv.base.app.AppExecutors;
import com.tv.base.app.DeviceIdentity;
import com.tv.base.app.Md5Utils;
import com.tv.base.app.RandomUtils;
import com.tv.base.app.SessionManager;
import com.tv.base.app.SharedPrefsUtil;
import com.tv.base.constant.AppConfig;
import com.tv.base.entities.response.UpdateBean;
import com.tv.base.entities.response.UserInfo;
import com.tv.base.live.PushBridge;
import com.tv.cache.api.ApiClient;
import com.tv.cache.api.ApiService;
import com.tv.cache.channel.ProvinceManager;
import com.tv.cache.database.AppDatabase;
import com.tv.cache.database.entity.ChanCategoryEntity;
import com.tv.cache.database.entity.ProvinceEntity;
import com.tv.cache.model.InitModel;
import com.tv.net.response.DownloadResponseHandler;
import com.tv.net.response.JsonResponseHandler;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;

public class PlayerPresenter {

    private static final String TAG = "PlayerPresenter";
    
    private final ForbidListener view;
    /**
     * Bound to the main looper, so delayed retries always start requestInit from the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Number of retries since the last gateway connect call; it picks the delay band in retryInit.
     */
    private int retryCount;
    /**
     * Created on the first usable gateway address and reused for every later connect call.
     */
    private GatewayConnector connector;

    public PlayerPresenter(ForbidListener view) {
        this.view = view;
    }

    /**
     * Runs on the IO executor because it reads and writes the database; it may rewrite
     * model.zipcode before the categories are loaded.
     */
    private void processInitModel(InitModel model, Context context) {
        AppExecutors.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                DeviceIdentity.setChannel(context, String.valueOf(model.did));
                AppConfig.ip = model.ip;
                connectGateway(model);
                // A blank zipcode or the literal text "null" counts as no zipcode.
                if (!TextUtils.isEmpty(model.zipcode) && !"null".equals(model.zipcode)) {
                    SharedPrefsUtil.setZipcode(context, model.zipcode);
                    // a manually chosen province overrides the zipcode sent by the server
                    ProvinceEntity entity = AppDatabase.getInstance().provinceDao().getProvinceById(0);
                    if (entity != null && entity.isManual()) {
                        model.zipcode = entity.getCode() + "0000";
                    } else {
                        // The first two zipcode characters are the province key, so a zipcode
                        // shorter than two characters would throw here.
                        ProvinceManager.selectProvince(model.zipcode.substring(0, 2), false);
                    }
                    loadCategories(model.zipcode.substring(0, 2));
                    
                } else {
                    ProvinceEntity entity = AppDatabase.getInstance().provinceDao().getProvinceById(0);
                    if (entity == null || !entity.isManual()) {
                        // With no zipcode and no manual province, cached categories are dropped
                        // rather than left stale.
                        AppDatabase.getInstance().chanCategoryDao().clearAll();
                    }
                }
            }
        });
    }

    private void retryInit() {
        retryCount++;
        // after ten failed attempts, wait considerably longer before retrying: 30-40 s, then 300-400 s
        int delay;
        // Example: retries 1 to 10 wait 30-40 s and the 11th onward waits 300-400 s, until
        // connectGateway resets the count.
        if (retryCount > 10) {
            delay = RandomUtils.randomInt(300, 400);
        } else {
            delay = RandomUtils.randomInt(30, 40);
        }
        handler.postDelayed(() -> {
            LogHelper.i("在失败里再次调用初始化接口");
            // Uses the application context, not the one originally passed to requestInit.
            requestInit(AppContextHolder.getContext());
        }, delay * 1000L);
    }

    private void loadCategories(final String code) {
        ApiService.getCategories(code, new JsonResponseHandler<List<ChanCategoryEntity>>() {
            
            @Override
            public void onSuccess(List<ChanCategoryEntity> categories) {
                if (categories != null && !categories.isEmpty()) {
                    for (int i = 0; i < categories.size(); i++) {
                        ChanCategoryEntity entity = categories.get(i);
                        // Stores each entry's position in the server list, so index 0 is the first
                        // category received.
                        entity.localId = i;
                    }
                    // A null or empty result leaves the existing cache untouched, and failures are
                    // ignored without a retry.
                    AppDatabase.getInstance().chanCategoryDao().replaceAll(categories);
                }
            }
            
            @Override
            public void onFailure(int errorCode, String errorMsg) {
            }
        });
    }

    final void handleUpdate(UpdateBean data, Context context) {
        if (data == null) {
            return;
        }
        // Naming the file by the MD5 of its URL maps one URL to one file, so a verified earlier
        // download is reused without fetching again.
        String apkName = Md5Utils.getStringMd5(data.url) + ".apk";
        File apkFile = new File(AppConfig.getFilesDirectory(context), apkName);
        if (apkFile.exists() && data.md5.equalsIgnoreCase(Md5Utils.getFileMd5(apkFile.getPath()))) {
            data.isDownload = true;
            data.installFilePath = apkFile;
            EventBus.getDefault().post(data);
            return;
        }
        
        // Status 3 is reported before the download starts; the outcome follows as 4 on success or
        // 5 with a reason.
        PushBridge.sendPushWithTagAndExtra(AppContextHolder.getContext(), "live_update", String.valueOf(3), "407", "" + data.versionCode);
        ApiClient.downloadFile(data.url, apkFile.getPath(), new DownloadResponseHandler() {
            
            @Override
            public void onProgress(long totalBytes, long completedBytes) {
                
            }
            
            @Override
            public void onFinish(File file) {
                if (!file.exists()) {
                    PushBridge.sendPushWithExtras(AppContextHolder.getContext(), "live_update", String.valueOf(5), "407", "" + data.versionCode, "文件不存在");
                    return;
                }
                // Hashes the file at apkFile's path rather than the File handed to onFinish.
                String md5 = Md5Utils.getFileMd5(apkFile.getPath());
                if (TextUtils.equals(data.md5, md5)) {
                    data.isDownload = true;
                    data.installFilePath = apkFile;
                    EventBus.getDefault().post(data);
                    PushBridge.sendPushWithTagAndExtra(AppContextHolder.getContext(), "live_update", String.valueOf(4), "407", "" + data.versionCode);
                } else {
                    // A mismatched file is deleted, so the next check downloads again instead of
                    // reusing it.
                    FileUtils.delete(apkFile);
                    PushBridge.sendPushWithExtras(AppContextHolder.getContext(), "live_update", String.valueOf(5), "407", "" + data.versionCode, "MD5不一致");
                }
            }
            
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                PushBridge.sendPushWithExtras(AppContextHolder.getContext(), "live_update", String.valueOf(5), "407", "" + data.versionCode, "errCode=" + errorCode + ",errMsg=" + errorMsg);
            }
        });
    }

    public void checkUpdate(Context context) {
        AppExecutors.getInstance().getIoExecutor().execute(new UpdateCheckTask(this, context));
    }
    
    /**
     * Synchronized because it is reached from IO-executor threads and shares connector and
     * retryCount.
     */
    public synchronized void connectGateway(InitModel model) {
        if (TextUtils.isEmpty(model.gatewayIp) || model.port <= 0) {
            retryInit();
        } else {
            if (connector == null) {
                // The callback given to the connector also schedules retryInit.
                connector = new GatewayConnector(() -> retryInit());
            }
            connector.connect(model.gatewayIp, model.port, model.did, model.token, AppConfig.appId, AppConfig.chnId);
            // Reset right after connect is called, without waiting for its result.
            retryCount = 0;
        }
    }

    public void requestInit(Context context) {
        ApiService.getInit(new JsonResponseHandler<InitModel>() {
            
            @Override
            public void onSuccess(InitModel model) {
                String log = "initRequest->onSuccess->" + model.toString();
                processInitModel(model, context);
            }
            
            @Override
            public void onCallTime(long timestamp) {
                // Stores the server timestamp together with the monotonic clock reading taken at
                // the same moment, so time elapsed since can be measured regardless of wall-clock
                // changes.
                AppConfig.baseElapsedMillis = timestamp;
                AppConfig.startElapsedMillis = SystemClock.elapsedRealtime();
            }
            
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                retryInit();
            }
        });
    }

    public void requestUserInfo() {
        ApiService.getUserInfo(new JsonResponseHandler<UserInfo>() {
            
            @Override
            public void onSuccess(UserInfo model) {
                // A null profile is not saved, and failures are ignored.
                if (model != null) {
                    SessionManager.getInstance().saveUserInfo(model);
                }
            }
            
            @Override
            public void onFailure(int errorCode, String errorMsg) {
            
            }
        });
    }
}
