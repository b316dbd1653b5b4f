/*
 * Holds settings-screen state in one shared instance: decode mode and key-reverse state as
 * LiveData backed by shared preferences, and a menu list built from them, the current province and
 * the login state. Getters fill each LiveData lazily with setValue, so first calls belong on the
 * main thread; setters persist first and then call postValue, which works from any thread. The
 * menu is a snapshot, so callers use refreshMenu after a change to rebuild it.
 */
package com.tv.cache.channel;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.tv.base.app.AppContextHolder;
import com.tv.base.app.SharedPrefsUtil;
import com.tv.cache.model.ProvinceModel;
import com.tv.cache.model.SetMenuModel;

import java.util.ArrayList;
import java.util.List;

public class SettingViewModel {

    private static final String TAG = "SettingVM";

    private static SettingViewModel INSTANCE = new SettingViewModel();

    public static final String MODE_SMART_DECODE = "智能解码";
    public static final String MODE_HARD_DECODE = "硬解";
    public static final String MODE_SOFT_DECODE = "软解";
    private MutableLiveData<String> decodeMode;
    private MutableLiveData<String> reverseKeyStatus;
    private MutableLiveData<List<SetMenuModel>> menuItems;

    public static SettingViewModel getInstance() {
        return INSTANCE;
    }

    /**
     * Each row reads a current value, so building the menu also loads the reverse-key and
     * decode-mode preferences and may read the stored province. The logout row appears only when
     * LoginManager reports a nonzero uid, so the menu has four or five rows.
     */
    private void buildMenu() {
        List<SetMenuModel> menuModelList = new ArrayList<>();
        menuModelList.add(new SetMenuModel("反转上下键", getReverseKey().getValue()));

        ProvinceModel currentProvince = ProvinceManager.getCurrentProvince().getValue();

        if (currentProvince == null || TextUtils.isEmpty(currentProvince.getName())) {
            menuModelList.add(new SetMenuModel("省份设置", "无"));
        } else {
            menuModelList.add(new SetMenuModel("省份设置", ProvinceManager.getCurrentProvince().getValue().getName()));
        }

        menuModelList.add(new SetMenuModel("解码方式", getDecodeMode().getValue()));
        menuModelList.add(new SetMenuModel("检查更新", "当前版本：V4.0.7"));
        if (LoginManager.getInstance().isLoggedIn()) {
            menuModelList.add(new SetMenuModel("退出登录", ""));
        }
        if (menuItems == null) {
            menuItems = new MutableLiveData<>();
        }
        menuItems.setValue(menuModelList);
    }

    public MutableLiveData<String> getDecodeMode() {
        if (decodeMode == null) {
            decodeMode = new MutableLiveData<>();
        }
        // Only the first read falls back to preferences, with smart decode as the default when
        // none is stored; later reads keep whatever setDecodeMode posted.
        if (decodeMode.getValue() == null) {
            decodeMode.setValue(SharedPrefsUtil.getDecodeMode(AppContextHolder.getContext(), MODE_SMART_DECODE));
        }
        return decodeMode;
    }

    public MutableLiveData<String> getReverseKey() {
        if (reverseKeyStatus == null) {
            reverseKeyStatus = new MutableLiveData<>();
        }
        if (reverseKeyStatus.getValue() == null) {
            reverseKeyStatus.setValue(SharedPrefsUtil.getReverseKey(AppContextHolder.getContext(), "关闭"));
        }
        return reverseKeyStatus;
    }

    public MutableLiveData<List<SetMenuModel>> getMenuItems() {
        if (menuItems == null) {
            menuItems = new MutableLiveData<>();
        }
        List<SetMenuModel> data = menuItems.getValue();
        // A missing or empty list triggers a build; a non-empty one is returned unchanged, even if
        // settings changed since it was built.
        if (data == null || data.isEmpty()) {
            buildMenu();
        }
        return menuItems;
    }
    public void refreshMenu() {
        buildMenu();
    }
    public void setDecodeMode(String mode) {
        if (decodeMode == null) {
            decodeMode = new MutableLiveData<>();
        }
        SharedPrefsUtil.saveDecodeMode(AppContextHolder.getContext(), mode);
        decodeMode.postValue(mode);
    }

    public void setReverseKey(String state) {
        if (reverseKeyStatus == null) {
            reverseKeyStatus = new MutableLiveData<>();
        }
        SharedPrefsUtil.saveReverseKey(AppContextHolder.getContext(), state);
        reverseKeyStatus.postValue(state);
    }
}
