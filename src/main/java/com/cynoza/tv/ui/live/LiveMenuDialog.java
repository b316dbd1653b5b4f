/*
 * Full-screen menu dialog shown over live playback. A left TvRecyclerView of function rows from
 * LiveFunctionAdapter drives a content pane that swaps child fragments. onCreate builds every
 * content fragment and starts a 10-second auto-dismiss timer, and initData shows the channel
 * fragment first. Each row selection sets the shared selectedType and runs showSelectedFragment,
 * which picks a fragment by type and login/VIP state and hands it to switchFragment. EventBus
 * events for menu, login and VIP changes refocus rows and add the owner row for VIP users, while a
 * block-item request may remove that row.
 */
package com.cynoza.tv.ui.live;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.cynoza.tv.BaseDialogFragment;
import com.cynoza.tv.R;
import com.cynoza.tv.ui.about.AboutUsFragment;
import com.cynoza.tv.ui.live.adapter.LiveFunctionAdapter;
import com.cynoza.tv.ui.live.fragment.ChannelFragment;
import com.cynoza.tv.ui.login.LoginFragment;
import com.cynoza.tv.ui.login.VipOwnerFragment;
import com.cynoza.tv.ui.login.VipProductFragment;
import com.cynoza.tv.ui.owner.OwnUnLockFragment;
import com.cynoza.tv.ui.owner.OwnerMenuFragment;
import com.cynoza.tv.ui.player.ChannelForbidManager;
import com.cynoza.tv.ui.setting.SettingFragment;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.tv.base.app.SessionManager;
import com.tv.base.entities.bean.LoginState;
import com.tv.base.entities.bean.MenuState;
import com.tv.base.entities.bean.VipState;
import com.tv.base.entities.response.BlockBean;
import com.tv.base.entities.response.UserInfo;
import com.tv.base.ui.page.BaseFragment;
import com.tv.cache.api.ApiService;
import com.tv.cache.channel.ChannelViewModel;
import com.tv.cache.channel.SettingViewModel;
import com.tv.cache.model.MenuFuncModel;
import com.tv.net.response.JsonResponseHandler;
import com.tv.net.util.LogHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;

public class LiveMenuDialog extends BaseDialogFragment implements MenuListVisibility {
    private static final String TAG = "LiveMenuDialog";

    /**
     * These are menu types, compared with MenuFuncModel.getType(), not row positions: with the
     * owner row removed, TYPE_SETTING (3) sits at row 2.
     */
    public static final int TYPE_CHANNEL = 0;
    public static final int TYPE_VIP = 1;
    public static final int TYPE_OWNER = 2;
    public static final int TYPE_SETTING = 3;
    public static final int TYPE_ABOUT = 4;

    /**
     * It is static so the static DismissHandler can read it, which makes it shared by every
     * instance and kept between showings; it stays -1 until initData sets TYPE_CHANNEL.
     */
    private static int selectedType = -1;
    private FrameLayout rootLayout;
    /**
     * It receives onActiveChanged(false) in onCreate and onActiveChanged(true) in onDestroy, so it
     * must be set before onCreate to see the first call.
     */
    private MenuLifecycleListener menuListener;
    private ChannelForbidManager forbidChecker;

    /**
     * The checker given here is passed to ChannelFragment in initFragments. An instance built with
     * the no-argument constructor hands it null.
     */
    public LiveMenuDialog(ChannelForbidManager forbidChecker) {
        this.forbidChecker = forbidChecker;
    }
    private int[] focusedIcons = {
            R.drawable.ic_menu_channel_focused,
            R.drawable.ic_menu_vip_focused,
            R.drawable.ic_menu_owner_focused,
            R.drawable.ic_menu_setting_focused,
            R.drawable.ic_menu_about_focused
    };

    /**
     * initFragments posts message 1 to it, and setupDialogKeyListener removes and reposts that
     * message on each key.
     */
    private DismissHandler dismissHandler = new DismissHandler(this);

    /**
     * It holds the dialog weakly so a pending delayed message does not keep a closed dialog
     * reachable; a cleared reference makes get() return null, and the resulting
     * NullPointerException falls into the catch.
     */
    private static class DismissHandler extends Handler {
        WeakReference<LiveMenuDialog> dialogRef;

        public DismissHandler(LiveMenuDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        /**
         * Every message does the same thing; the what value 1 only matters to removeMessages.
         */
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (selectedType == TYPE_CHANNEL){
                /// 只有最后展示的菜单是频道的时候才会去自动隐藏
                try {
                    dialogRef.get().dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private TvRecyclerView menuList;
    private LiveFunctionAdapter functionAdapter;
    private ChannelFragment channelFragment;
    private VipProductFragment vipProductFragment;
    private VipOwnerFragment vipOwnerFragment;
    private LoginFragment loginFragment;
    private OwnerMenuFragment ownerMenuFragment;
    private OwnUnLockFragment ownUnLockFragment;
    private SettingFragment settingFragment;
    private AboutUsFragment aboutUsFragment;
    /**
     * This is the fragment now shown in the content pane. switchFragment hides it before showing
     * another, so it must be non-null before the first switch, which initData ensures.
     */
    private BaseFragment currentFragment;

    public LiveMenuDialog() {
    }

    public void setMenuListener(MenuLifecycleListener menuListener) {
        this.menuListener = menuListener;
    }

    /**
     * Part of MenuListVisibility; initFragments hands this dialog to ChannelFragment as that
     * listener. GONE takes the list out of layout rather than only hiding it.
     */
    @Override
    public void setListVisible(boolean visible) {
        if (visible) {
            menuList.setVisibility(View.VISIBLE);
        } else {
            menuList.setVisibility(View.GONE);

        }
    }

    @Override
    protected int getBackgroundColorRes() {
        return R.color.color_000000_00;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_live_menu;
    }

    /**
     * This relies on initView having already set menuList and functionAdapter. The owner config
     * request is asynchronous and may remove the owner item later.
     */
    @Override
    protected void initData() {


        requestOwnConfig();

        // channelFragment comes from initFragments in onCreate; replacing the pane with it seeds
        // currentFragment so later switchFragment calls have something to hide.
        currentFragment = channelFragment;
        selectedType = TYPE_CHANNEL;
        menuList.setSelection(0);
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.m_menu_function_content_fcv, currentFragment);
        // It commits even if the host state was already saved instead of throwing, at the cost
        // that the transaction may not survive a state restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void initListener() {
        Dialog dialog = getDialog();
        // Without a dialog, neither the timer-reset key listener nor the row selection listener is
        // installed, so rows would not switch panes.
        if (dialog == null) return;
        setupDialogKeyListener(dialog);
        setupItemListener();
    }

    @Override
    protected void initView() {
        rootLayout = findView(R.id.m_dialog_live_root_fl);
        menuList = findView(R.id.m_menu_function_rv);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        menuList.setLayoutManager(manager);
        // true builds the list with the owner row (five rows); requestOwnConfig and
        // refreshOwnerMenu later remove or restore it at row 2.
        functionAdapter = new LiveFunctionAdapter(true);
        menuList.setAdapter(functionAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (menuListener != null) {
            menuListener.onActiveChanged(false);
        }
        // Registration happens here and unregistration in onDestroyView, so the @Subscribe methods
        // below run only between those calls.
        EventBus.getDefault().register(this);

        // Fragments are built here, before onCreateView, so they already exist when the view is
        // set up.
        initFragments();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // It falls back to the base dialog when there is no activity, no window or no window
        // attributes; otherwise it returns a plain Dialog with this fragment's theme.
        if (getActivity() == null) {
            return super.onCreateDialog(savedInstanceState);
        }

        Dialog dialog =
                new Dialog(requireActivity(), getTheme());

        if (dialog.getWindow() == null) {
            return super.onCreateDialog(savedInstanceState);
        }

        if (dialog.getWindow().getAttributes() == null) {
            return super.onCreateDialog(savedInstanceState);
        } else {
            return dialog;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // requireNonNull throws if the DialogFragment has no dialog at this point. BACK dismisses
        // and is consumed; all other keys pass through.
        Objects.requireNonNull(getDialog()).setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (menuListener != null) {
            menuListener.onActiveChanged(true);
        }
        super.onDestroy();
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * focusMenuItem matches focusedPos as a menu type, not as a row index.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMenuStateChanged(MenuState event) {
        focusMenuItem(event.focusedPos);
    }

    public void setBackgroundRes(int res) {
        try {
            // rootLayout is set in initView; before that the call throws, the catch absorbs it and
            // the background stays unchanged.
            rootLayout.setBackgroundResource(res);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStateChanged(LoginState event) {
        // Only a login adds the owner row, and only for VIP users (see refreshOwnerMenu); a logout
        // leaves the rows as they are before the VIP row is refocused.
        if (event.isLogin) {
            refreshOwnerMenu();
        }

        focusMenuItem(LiveMenuDialog.TYPE_VIP);


        SettingViewModel.getInstance().refreshMenu();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipStateChanged(VipState event) {
        refreshOwnerMenu();
        focusMenuItem(LiveMenuDialog.TYPE_VIP);
        // vipOwnerFragment is created in initFragments, so this relies on onCreate having run.
        vipOwnerFragment.refreshUserInfo();
        UserInfo userInfo = SessionManager.getInstance().getUserInfo();
        // Only VIP users trigger a reload of the VIP channel list.
        if (userInfo != null && userInfo.vip){
            ChannelViewModel.getInstance().requestVipList();
        }

    }


    /**
     * It adds the owner row back for VIP users only and never removes it; addOwnerItem ignores the
     * call when five rows already exist.
     */
    private void refreshOwnerMenu(){
        UserInfo userInfo = SessionManager.getInstance().getUserInfo();
        if (userInfo != null && userInfo.vip) {
            if (functionAdapter != null) {
                functionAdapter.addOwnerItem();
            }
        }
    }


    /**
     * It looks up the row holding the given type, and an absent type falls back to row 0. Example:
     * rows [channel, vip, setting, about] with TYPE_SETTING (3) give row 2, while TYPE_OWNER gives
     * row 0. getChildAt indexes laid-out child views, so the row matches the adapter position only
     * while the list starts at its first row.
     */
    private void focusMenuItem(int type) {
        if (functionAdapter == null) return;
        List<MenuFuncModel> data = functionAdapter.getData();
        int position = 0;
        for (int i = 0; i < data.size(); i++) {
            if (type == data.get(i).getType()) {
                position = i;
                break;
            }
        }
        View targetView = menuList.getChildAt(position);
        if (targetView != null) {
            // An unfocused row only gets focus here, and the pane switch is left to
            // onItemSelected; a row that already has focus is switched to directly.
            if (!targetView.hasFocus()) {
                targetView.requestFocus();
            } else {
                selectedType = type;
                showSelectedFragment();
            }
        }
    }

    private void showSelectedFragment() {
        // It reads the static selectedType that onItemSelected or focusMenuItem set just before
        // the call.
        int type = selectedType;
        setBackgroundRes(type);
        switch (type) {
            case TYPE_CHANNEL:
                switchFragment(channelFragment);
                setBackgroundRes(R.color.cm_transparent);
                break;
            case TYPE_VIP:
                // Logged-in VIP users get vipOwnerFragment and logged-in non-VIP users get
                // vipProductFragment, both on the bg_vip_product background; with no user,
                // loginFragment is shown on a transparent background.
                UserInfo userInfo = SessionManager.getInstance().getUserInfo();
                if (userInfo != null) {
                    if (userInfo.vip) {
                        switchFragment(vipOwnerFragment);
                    } else {
                        switchFragment(vipProductFragment);
                    }
                    setBackgroundRes(R.drawable.bg_vip_product);
                } else {
                    switchFragment(loginFragment);
                    setBackgroundRes(R.color.cm_transparent);
                }
                break;
            case TYPE_OWNER:


                UserInfo user = SessionManager.getInstance().getUserInfo();
                // Non-VIP or logged-out users see the unlock pane, which is built on first need
                // and then reused.
                if (user != null && user.vip) {
                    switchFragment(ownerMenuFragment);
                }else {
                    if (ownUnLockFragment==null){
                        ownUnLockFragment = new OwnUnLockFragment();
                    }
                    switchFragment(ownUnLockFragment);

                }
                setBackgroundRes(R.color.cm_transparent);
                break;
            case TYPE_SETTING:
                switchFragment(settingFragment);
                setBackgroundRes(R.color.cm_transparent);

                break;
            case TYPE_ABOUT:
                switchFragment(aboutUsFragment);
                setBackgroundRes(R.color.cm_transparent);
                break;
        }
    }

    /**
     * It hides the current pane, then adds the target on first use or shows it later, so each
     * fragment is added once and kept alive while hidden. Passing the fragment already shown does
     * nothing, and currentFragment must be non-null for hide().
     */
    private void switchFragment(BaseFragment fragment) {

        if (currentFragment == fragment) {
            return;
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!fragment.isAdded()) {
            transaction
                    .hide(currentFragment)
                    .add(R.id.m_menu_function_content_fcv, fragment)
                    .commitAllowingStateLoss();
            LogHelper.i("还没添加呢");
        } else {
            transaction
                    .hide(currentFragment)
                    .show(fragment)
                    .commitAllowingStateLoss();
            LogHelper.i("添加了( ⊙o⊙ )哇");
        }
        currentFragment = fragment;
    }

    /**
     * The null checks keep the same fragment instances if onCreate runs again on this object.
     * ChannelFragment gets this dialog, as its MenuListVisibility, and the forbid checker. The
     * last line arms the 10-second auto-dismiss.
     */
    private void initFragments() {
        if (channelFragment == null) {
            channelFragment = new ChannelFragment(this,forbidChecker);
        }
        channelFragment.setLiveMenuListener(this);

        if (loginFragment == null) {
            loginFragment = LoginFragment.newInstance(0);
        }
        if (vipProductFragment == null) {
            vipProductFragment = VipProductFragment.newInstance(1);
        }
        if (vipOwnerFragment == null) {
            vipOwnerFragment = new VipOwnerFragment();
        }
        if (ownerMenuFragment == null) {
            ownerMenuFragment = OwnerMenuFragment.newInstance();
        }

        if (settingFragment == null) {
            settingFragment = new SettingFragment();
        }
        if (aboutUsFragment == null) {
            aboutUsFragment = AboutUsFragment.newInstance();
        }
        dismissHandler.sendEmptyMessageDelayed(1, 10000L);
    }

    private void setupItemListener() {
        menuList.setOnItemListener(new TvRecyclerView.OnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View child, int position) {
                LogHelper.i("[TV_UI] LiveMenuDialog-> onItemPreSelected：" + position);

            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                LogHelper.i("[TV_UI] LiveMenuDialog-> onItemSelected：" + position);
                // getItem returns null for out-of-range positions, which ends the callback without
                // changing the pane.
                final MenuFuncModel menuFuncModel = functionAdapter.getItem(position);
                if (menuFuncModel == null) return;
                selectedType = menuFuncModel.getType();
                showSelectedFragment();
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                LogHelper.i("[TV_UI] LiveMenuDialog-> onItemClick：" + position);

            }
        });
    }

    private void setupDialogKeyListener(Dialog dialog) {
        // Every key event, down or up, restarts the 10-second countdown; returning false leaves
        // the key to normal dispatch.
        dialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
            dismissHandler.removeMessages(1);
            dismissHandler.sendEmptyMessageDelayed(1, 10000L);
            return false;
        });
    }

    private void requestOwnConfig(){
        // When the reply's rule is "0" the owner row is removed; a null body, any other rule or a
        // failure leaves the rows unchanged.
        ApiService.getBlockItem(1011, new JsonResponseHandler<BlockBean>() {
            @Override
            public void onSuccess(BlockBean blockBean) {
                if (blockBean != null){
                    if ("0".equals(blockBean.rule)){
                        functionAdapter.removeOwnerItem();
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }
}
