/*
 * Shows the QR-code login page inside a transparent dialog and closes it when a login event
 * arrives. onCreate registers with EventBus and adds a LoginFragment, built with 0, to the
 * container under the tag "login". onDestroy unregisters, so events reach the dialog only between
 * those two calls.
 */
package com.cynoza.tv.ui.login;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.cynoza.tv.BaseDialogFragment;
import com.cynoza.tv.R;
import com.tv.base.entities.bean.LoginState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginDialog extends BaseDialogFragment {

    @Override
    protected int getBackgroundColorRes() {
        return R.color.color_000000_00;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_login;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStateChanged(final LoginState state) {
        // Events whose isLogin is false are ignored. dismiss runs only while the dialog is
        // visible.
        if (state.isLogin) {
            if (isVisible()) {
                dismiss();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // A dialog restored from saved state has its login page back; one that lost it gets a
        // new one.
        if (getChildFragmentManager().findFragmentByTag("login") == null) {
            LoginFragment loginFragment = LoginFragment.newInstance(0);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.m_activity_login_container, loginFragment, "login");
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
