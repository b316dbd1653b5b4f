/*
 * Callbacks for a file download: onStart and onCancel default to doing nothing, while subclasses
 * must implement finish, failure and progress.
 */
package com.tv.net.response;

import java.io.File;

public abstract class DownloadResponseHandler {

    public void onStart(long totalBytes) {

    }

    public void onCancel() {

    }

    /**
     * 下载完成，回调
     */
    public abstract void onFinish(File targetFile);

    public abstract void onFailure(int error_code, String error_msg);

    public abstract void onProgress(long currentBytes, long totalBytes);
}
