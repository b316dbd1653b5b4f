/*
 * Abstract application base that owns an app-wide ViewModelStore and sets up third-party SDKs in
 * the main process. onCreate builds the store before anything else, so getViewModelStore has a
 * value. It then skips SDK setup in any process whose name contains a colon.
 */
package com.tv.base.ui;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import com.tv.base.app.PriceFormatter;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import org.curranti.eixf.Wqsl;

public abstract class BaseApplication extends Application implements ViewModelStoreOwner {

    protected abstract String getChannel();//获取渠道


    /**
     * Runs Wqsl init, then UMConfigure analytics with the subclass channel, logging switched off
     * and automatic page collection.
     */
    private void initSdks(Context context, String channel) {
        Wqsl.getInstance().init(context);

        UMConfigure.init(context,"YOUR_UMENG_APP_KEY",channel, 2,"");
        UMConfigure.setLogEnabled(false);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

    }

    private ViewModelStore viewModelStore;

    @NonNull
    @Override
    public ViewModelStore getViewModelStore() {
        return viewModelStore;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Created before the process check, so child processes also get a store;
        // DataBindingActivity.getAppViewModel reads it through getViewModelStore.
        viewModelStore = new ViewModelStore();

        String currentProcessName = PriceFormatter.getCurrentProcessName(this);
        //进程名含":"（子进程）时，不进行初始化
        if (!currentProcessName.contains(":")){
            initSdks(this, getChannel());
        }
    }
}
