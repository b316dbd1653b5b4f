/*
 * Fetches the channel list file and the program file whenever the service runs, checks each
 * against an MD5 digest supplied by the server, and imports the channel file. onHandleIntent
 * starts two chains that share no state. In the channel chain, requestChannelFile gets a
 * DownloadFileInfo and passes its url and md5 to downloadChannelFile. That method either reuses a
 * matching file already in the app's files directory or downloads a new one through ApiClient. The
 * download callback then hands the file to handleChannelFile for the checks and import. The
 * program chain follows the same shape through requestProgramFile, downloadProgramFile and
 * handleProgramFile, and every stage reports its outcome with PushBridge under a per-file key and
 * a stage code.
 */
package com.cynoza.tv.ui.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.FileUtils;
import com.tv.base.app.AppContextHolder;
import com.tv.base.app.AppExecutors;
import com.tv.base.app.Md5Utils;
import com.tv.base.constant.AppConfig;
import com.tv.base.entities.response.DownloadFileInfo;
import com.tv.base.live.PushBridge;
import com.tv.cache.api.ApiClient;
import com.tv.cache.api.ApiService;
import com.tv.cache.file.ChannelFileUtils;
import com.tv.cache.file.ProgramFileUtils;
import com.tv.net.response.DownloadResponseHandler;
import com.tv.net.response.JsonResponseHandler;

import java.io.File;

/**
 * As an IntentService, it runs onHandleIntent on the service's worker thread, where both requests
 * are started; their outcomes arrive later through the handler callbacks.
 */
public class ChannelService extends IntentService {

    private static final String TAG = "ChannelService";

    /**
     * The system creates services through a public no-argument constructor, so this one must stay;
     * it names the worker thread "ChannelService".
     */
    public ChannelService() {
        super("ChannelService");
    }

    public ChannelService(String name) {
        super(name);
    }
    /**
     * Checks a freshly downloaded channel file. An empty file or a digest mismatch is reported
     * with a tagged push, and nothing is imported. Case is ignored, so upper- and lower-case hex
     * digests both match. A null md5 never matches.
     */
    private void handleChannelFile(File targetFile,String md5){
        if(targetFile.length()==0){
            PushBridge.sendPushWithTag(AppContextHolder.getContext(), "live_download_channel_file", "6","文件长度为0");
            return;
        }
        String fileMd5 = Md5Utils.getFileMd5(targetFile.getAbsolutePath());
        if (!fileMd5.equalsIgnoreCase(md5)) {
            PushBridge.sendPushWithTag(AppContextHolder.getContext(), "live_download_channel_file", "6","MD5值不正确");
            return;
        }
        PushBridge.sendPush(AppContextHolder.getContext(), "live_download_channel_file", "5");
        // The import is handed to the IO executor, so the download callback returns without
        // waiting for the file to be parsed.
        AppExecutors.getInstance().getIoExecutor().execute(() -> {
            ChannelFileUtils.importFromFile(targetFile,TAG);
        });
    }
    /**
     * Runs the same zero-length and digest checks as handleChannelFile, but calls
     * ProgramFileUtils.importFromFile directly on whatever thread delivers onFinish instead of
     * queuing it on the IO executor.
     */
    private void handleProgramFile(File targetFile,String md5){
        if(targetFile.length()==0){
            PushBridge.sendPushWithTag(AppContextHolder.getContext(), "live_download_program_file", "6","文件长度为0");
            return;
        }
        String fileMd5 = Md5Utils.getFileMd5(targetFile.getAbsolutePath());
        if (!fileMd5.equalsIgnoreCase(md5)) {
            PushBridge.sendPushWithTag(AppContextHolder.getContext(), "live_download_program_file", "6","MD5值不正确");
            return;
        }
        PushBridge.sendPush(AppContextHolder.getContext(), "live_download_program_file", "5");
        ProgramFileUtils.importFromFile(targetFile);
    }

    /**
     * Asks ApiService.getChannelItem where the program file is. A null body or a failed request is
     * reported with code "2" and ends the chain; otherwise code "1" is sent and the download
     * begins with the returned url and md5.
     */
    private void requestProgramFile(Context context){
        ApiService.getChannelItem(new JsonResponseHandler<DownloadFileInfo>() {
            @Override
            public void onSuccess(DownloadFileInfo data) {
                if(data==null){
                    PushBridge.sendPushWithTag(context, "live_download_program_file", "2","data is null");
                    return;
                }
                PushBridge.sendPush(context, "live_download_program_file", "1");
                downloadProgramFile(data.url, data.md5);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                PushBridge.sendPushWithTag(context, "live_download_program_file", "2","onFailure-> errCode=" + errCode + ",errMsg=" + errMsg);
            }
        });
    }

    /**
     * Only URLs beginning with "http" pass, which also admits "https". Anything else, including
     * null or empty, returns with no push at all. The target path is fixed, so every run reuses
     * the same file name.
     */
    private void downloadChannelFile(String url,final String md5) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return;
        }
        Context context = AppContextHolder.getContext();
        File file = new File(AppConfig.getFilesDirectory(context), AppConfig.CHANNEL_DATE_KEY);

        // An existing file whose digest already matches is imported at once, with code "3", and no
        // download happens. A file that does not match is deleted, so the download writes to an
        // empty target.
        if (file.exists()) {
            if(Md5Utils.getFileMd5(file.getAbsolutePath()).equalsIgnoreCase(md5)){
                PushBridge.sendPush(context, "live_download_channel_file", "3");
                ChannelFileUtils.importFromFile(file,TAG);
                return;
            }
            FileUtils.delete(file.getPath());
        }
        PushBridge.sendPush(context, "live_download_channel_file", "4");
        // The file parameter of onFinish hides the local file. handleChannelFile checks whichever
        // File the client reports, while onFailure still sees the local one.
        ApiClient.downloadFile(url, file.getPath(), new DownloadResponseHandler() {
            @Override
            public void onFinish(File file) {
                handleChannelFile(file,md5);

            }
            @Override
            public void onProgress(long currentBytes, long totalBytes) {}
            @Override
            public void onFailure(int errCode, String error_msg) {
                PushBridge.sendPushWithTag(context, "live_download_channel_file", "6","onFailure ->errCode=" + errCode + ",errMsg=" + error_msg);
                // 416 is the HTTP status for an unsatisfiable byte range. Only in that case is the
                // ".tvtmp" download beside the target deleted.
                if (errCode == 416) {
                    FileUtils.delete(file.getPath() + ".tvtmp");
                }
            }
        });
    }
    /**
     * Follows the same flow as downloadChannelFile for the program file. When an existing file
     * already matches, however, it only sends code "3" and returns; no import is started for that
     * file here.
     */
    private void downloadProgramFile(String url,final String md5) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return;
        }
        Context context = AppContextHolder.getContext();
        File file = new File(AppConfig.getFilesDirectory(context), AppConfig.PROGRAM_DATE_KEY);
        if (file.exists()) {
            if(Md5Utils.getFileMd5(file.getAbsolutePath()).equalsIgnoreCase(md5)){
                PushBridge.sendPush(context, "live_download_program_file", "3");
                return;
            }
            FileUtils.delete(file.getPath());
        }
        PushBridge.sendPush(context, "live_download_program_file", "4");
        ApiClient.downloadFile(url, file.getPath(), new DownloadResponseHandler() {
            @Override
            public void onFinish(File file) {
                handleProgramFile(file,md5);
            }
            @Override
            public void onProgress(long currentBytes, long totalBytes) {}
            @Override
            public void onFailure(int errCode, String error_msg) {
                PushBridge.sendPushWithTag(context, "live_download_program_file", "6","onFailure ->errCode=" + errCode + ",errMsg=" + error_msg);
                // As in the channel download, only error 416 removes the ".tvtmp" file that sits
                // beside the target; other failures are reported and leave it in place.
                if (errCode == 416) {
                    FileUtils.delete(file.getPath() + ".tvtmp");
                }
            }
        });
    }
    /**
     * Mirrors requestProgramFile for the channel list: it calls getChannelInfo, reports code "2"
     * on a null body or failure, and on success sends code "1" and calls downloadChannelFile.
     */
    public void requestChannelFile(Context ctx) {
         ApiService.getChannelInfo(new JsonResponseHandler<DownloadFileInfo>() {
             @Override
             public void onSuccess(DownloadFileInfo data) {
                 if(data==null){
                     PushBridge.sendPushWithTag(ctx, "live_download_channel_file", "2","data is null");
                     return;
                 }
                 PushBridge.sendPush(ctx, "live_download_channel_file", "1");
                 downloadChannelFile(data.url, data.md5);
             }

             @Override
             public void onFailure(int errCode, String errMsg) {
                 PushBridge.sendPushWithTag(ctx, "live_download_channel_file", "2","onFailure-> errCode=" + errCode + ",errMsg=" + errMsg);
             }
         });
    }

    /**
     * The intent, which may be null, is never read. Every run requests both files, channel first,
     * and neither chain waits for the other.
     */
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        requestChannelFile(getApplicationContext());
        requestProgramFile(getApplicationContext());
    }
}
