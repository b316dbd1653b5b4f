/*
 * Hosts the QR-code login view and ties its status polling to the fragment's state. The query is
 * cancelled on pause or when the fragment is hidden, and resumed on resume or when it is shown.
 * Being shown again also calls startLogin before resuming. The current channel's name is pushed
 * into the view whenever it changes.
 */
package com.cynoza.tv.ui.login;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.cynoza.tv.R;
import com.cynoza.tv.widget.LoginQrCodeView;
import com.tv.base.ui.page.BaseFragment;
import com.tv.cache.channel.ChannelViewModel;
import com.tv.cache.model.ChanInfoModel;

public class LoginFragment extends BaseFragment {

    private LoginQrCodeView qrCodeView;

    public static LoginFragment newInstance(int data) {
        Bundle args = new Bundle();
        // The value is stored under "extra_data"; nothing in this class reads it back.
        args.putInt("extra_data", data);
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    protected void initView() {
        qrCodeView = findView(R.id.m_login_qr_code_view);
    }

    @Override
    protected void initData() {
        qrCodeView.startLogin();
        // Observed with this fragment as owner, so updates stop when its lifecycle ends. A null
        // channel leaves the name as it was.
        ChannelViewModel.getInstance().getCurrentChannel().observe(this, new Observer<ChanInfoModel>() {
            @Override
            public void onChanged(ChanInfoModel chanInfoModel) {
                if (chanInfoModel != null) {
                    qrCodeView.setChannelName(chanInfoModel.name);
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            qrCodeView.cancelQuery();
        } else {
            qrCodeView.startLogin();
            qrCodeView.resumeQuery();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        qrCodeView.cancelQuery();
    }

    @Override
    public void onResume() {
        super.onResume();
        qrCodeView.resumeQuery();
    }
}
