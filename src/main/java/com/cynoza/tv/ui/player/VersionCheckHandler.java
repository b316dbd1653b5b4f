/*
 * Handles the app-version response. When the server's versionCode is above this build's
 * VERSION_CODE, it passes the UpdateBean to the presenter and reports status 1; a failed request
 * reports status 2 with the error code and message.
 */
package com.cynoza.tv.ui.player;

import com.cynoza.tv.AppConfig;
import com.tv.base.entities.response.UpdateBean;
import com.tv.base.app.AppContextHolder;
import com.tv.base.live.PushBridge;
import com.tv.net.response.JsonResponseHandler;

class VersionCheckHandler extends JsonResponseHandler<UpdateBean> {

    final UpdateCheckTask task;

    VersionCheckHandler(UpdateCheckTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(UpdateBean model) {
        if (model != null) {
            int newCode = model.versionCode;
            // Example: build 12 and server 13 triggers an update, while server 12 or lower does
            // nothing and sends no report.
            if (AppConfig.VERSION_CODE < newCode) {
                // handleUpdate runs first, so when a download starts its status 3 report goes out
                // before this status 1.
                task.presenter.handleUpdate(model, task.context);
                PushBridge.sendPushWithTagAndExtra(AppContextHolder.getContext(), "live_update", String.valueOf(1), "407", "" + newCode);
            }
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        // The version field is empty because no version is known after a failed request.
        PushBridge.sendPushWithExtras(AppContextHolder.getContext(), "live_update", String.valueOf(2), "407", "", "errCode=" + errorCode + ",errMsg=" + errorMsg);
    }
}
