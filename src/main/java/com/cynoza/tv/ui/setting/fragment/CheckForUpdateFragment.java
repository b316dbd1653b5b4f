/*
 * Asks the server for the latest app build and compares its version code with the installed one.
 * checkForUpdate starts the request, and its callback either shows a toast or opens a two-button
 * dialog. That dialog's confirm button posts the returned UpdateBean on the default EventBus for a
 * subscriber to act on. Both the offered-update path and the failure path send a "live_update"
 * push report through PushBridge.
 */
package com.cynoza.tv.ui.setting.fragment;

import android.view.View;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cynoza.tv.R;
import com.cynoza.tv.focus.DialogUtils;
import com.tv.base.app.AppContextHolder;
import com.tv.base.entities.response.UpdateBean;
import com.tv.base.live.PushBridge;
import com.tv.base.ui.page.BaseFragment;
import com.tv.cache.api.ApiService;
import com.tv.net.response.JsonResponseHandler;

import org.greenrobot.eventbus.EventBus;

public class CheckForUpdateFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_check_update;
    }
    public void checkForUpdate(){
        ApiService.checkAppVersion(new JsonResponseHandler<UpdateBean>() {
            @Override
            public void onSuccess(UpdateBean updateBean) {
                // A null body counts as no update: only the toast is shown, and no report is sent.
                if(null == updateBean){
                    ToastUtils.showShort("已经是最新版本!");
                    return;
                }
                // Only a strictly higher server code offers the update. Installed 5 against server
                // 6 shows the dialog, while 6 against 6 or 7 against 6 falls to the toast.
                int updateVersion = updateBean.versionCode;
                // The installed build's version code, also sent in the failure report below.
                int curVersion = AppUtils.getAppVersionCode();
                //判断是否升级
                if (curVersion < updateVersion) {
                        DialogUtils.showDoubleButtonDialog(requireActivity(),
                                "检查更新", "检查到新的版本，是否确认更新？", "暂不更新",
                                new View.OnClickListener() {
                                    // The first button's listener does nothing.
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }, "立即更新", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        EventBus.getDefault().post(updateBean);
                                    }
                                });
                        // This report goes out right after the dialog opens, before the user
                        // answers, with status "1" and the installed and offered codes as strings,
                        // such as "5" and "6".
                        PushBridge.sendPushWithTagAndExtra(AppContextHolder.getContext(),
                                "live_update", String.valueOf(1),
                                ""+curVersion, ""+updateVersion);
                }else {
                    ToastUtils.showShort("已经是最新版本!");
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                // Failures report status "2", the installed version, an empty target version, and
                // the error code and message.
                PushBridge.sendPushWithExtras(AppContextHolder.getContext(),
                        "live_update", String.valueOf(2), String.valueOf(AppUtils.getAppVersionCode()), "",
                        "errCode=" + errCode + ",errMsg=" + errMsg);
            }
        });
    }
}
