/*
 * Hosts the VIP product page and closes itself when membership changes. onCreate sets the layout,
 * registers with EventBus and adds a VipProductFragment built with 2 under the tag "product".
 * onDestroy unregisters.
 */
package com.cynoza.tv.ui.login;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.cynoza.tv.R;
import com.tv.base.entities.bean.VipState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipProductActivity extends AppCompatActivity {

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipStateChanged(final VipState state) {
        // Any VipState event finishes the activity, whatever it holds. The isFinishing check stops
        // a second event from calling finish again.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_product);
        EventBus.getDefault().register(this);
        // A recreated activity has its product page back from the saved state.
        if (getSupportFragmentManager().findFragmentByTag("product") == null) {
            VipProductFragment vipProductFragment = VipProductFragment.newInstance(2);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.m_vip_product_container, vipProductFragment, "product");
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
