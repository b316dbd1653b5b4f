/*
 * Shows the member page: the signed-in user's avatar, nickname and membership expiry, a buy-more
 * button, and a two-column grid of images from server block 1001. initView builds the grid and
 * calls refreshUserInfo, which runs again each time the fragment is shown. initData fetches the
 * block list into the adapter. The buy button opens VipProductActivity, and its key listener keeps
 * up and down from moving focus.
 */
package com.cynoza.tv.ui.login;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.tv.net.util.LogHelper;

import com.cynoza.tv.R;
import com.cynoza.tv.widget.AppointFocusLinearLayout;
import com.cynoza.tv.widget.GridItemDecoration;
import com.makeramen.roundedimageview.RoundedImageView;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.tv.base.app.DensityUtils;
import com.tv.base.app.DateUtils;
import com.tv.base.app.SessionManager;
import com.tv.base.entities.response.BlockBean;
import com.tv.base.entities.response.UserInfo;
import com.tv.base.ui.page.BaseFragment;
import com.tv.cache.api.ApiService;
import com.tv.net.response.JsonResponseHandler;

public class VipOwnerFragment extends BaseFragment implements View.OnClickListener {


    private TextView descView;
    private AppointFocusLinearLayout focusLayout;
    private TextView buyMoreView;
    private RoundedImageView headerImage;
    private TextView nameView;
    private VipOwnerAdapter vipAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vip_owner;
    }

    @Override
    protected void initView() {
        focusLayout = findView(R.id.m_fragment_vip_owner_root);
        TvRecyclerView productRv = getView().findViewById(R.id.rv_vip_owner);
        // Two columns, with 20 dp converted to pixels and used for both gaps of the decoration.
        productRv.setLayoutManager(new GridLayoutManager(getContext(), 2));
        int d20 = DensityUtils.dpToPx(getContext(), 20.0F);
        productRv.addItemDecoration(new GridItemDecoration(d20, d20));
        // The adapter starts empty; loadVipBlocks fills it.
        vipAdapter = new VipOwnerAdapter(null);
        productRv.setAdapter(vipAdapter);

        headerImage = findView(R.id.img_user_header);
        nameView = findView(R.id.tv_user_name);
        descView = findView(R.id.tv_user_desc);
        buyMoreView = findView(R.id.tv_user_buy_more);
        buyMoreView.setOnClickListener(this);
        // buyMoreView is handed to focusLayout through setFocusView.
        focusLayout.setFocusView(buyMoreView);
        refreshUserInfo();
    }

    public void refreshUserInfo() {
        // headerImage is set in initView, so a call made before the view exists returns here.
        if (headerImage == null) {
            return;
        }
        UserInfo userInfo = SessionManager.getInstance().getUserInfo();
        // With no user info, the previous image and texts stay.
        if (userInfo != null) {
            com.bumptech.glide.Glide.with(requireActivity())
                    .load(userInfo.headimgurl)
                    .into(headerImage);
            nameView.setText(userInfo.nickname);

            // vipExpireTime is formatted by DateUtils.formatDate, logged, and shown after the
            // expiry label.
            String vipTime = DateUtils.formatDate(userInfo.vipExpireTime);
            LogHelper.d("vip =====> " + vipTime);
            descView.setText("会员到期时间：" + vipTime);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_user_buy_more) {
            startActivity(new Intent(requireActivity(), VipProductActivity.class));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshUserInfo();
        }
    }

    @Override
    protected void initData() {
        loadVipBlocks();
    }

    @Override
    protected void initListener() {
        buyMoreView.setOnKeyListener((v, keyCode, event) -> {
            // Up and down are consumed so focus cannot leave the button vertically. Other keys
            // pass on.
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                return true;
            }
            return false;
        });
    }

    public void loadVipBlocks() {
        ApiService.getBlockItem(1001, new JsonResponseHandler<BlockBean>() {
            @Override
            public void onSuccess(BlockBean data) {
                // A null answer or a failure leaves the grid as it was. Otherwise subList replaces
                // the whole list.
                if (data != null) {
                    vipAdapter.setList(data.subList);
                }
            }

            @Override
            public void onFailure(int error, String errMsg) {

            }
        });
    }
}
