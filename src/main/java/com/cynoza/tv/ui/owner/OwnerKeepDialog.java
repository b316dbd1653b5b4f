/*
 * Redeems a share code for self-built channels and then reloads them. newInstance stores the code
 * in the arguments, and initData reads it back and closes the dialog if it is missing. The two
 * option views start the redeem with a flag that selects method 1 or 2. A successful redeem
 * triggers getSelfBuiltList, whose result is tagged with the own category and handed to
 * OwnViewModel.
 */
package com.cynoza.tv.ui.owner;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tv.net.util.LogHelper;

import com.blankj.utilcode.util.ToastUtils;
import com.cynoza.tv.BaseDialogFragment;
import com.cynoza.tv.R;
import com.tv.cache.api.ApiService;
import com.tv.cache.channel.OwnViewModel;
import com.tv.cache.model.ChanInfoModel;
import com.tv.net.bean.BaseBean;
import com.tv.net.response.JsonResponseHandler;

import java.util.List;

public class OwnerKeepDialog extends BaseDialogFragment implements View.OnKeyListener {

    private TextView reserveText, deleteText;
    private RelativeLayout contentLayout, loadingLayout;
    // 分享码

    private String shareCode;

    /**
     * Swaps to the loading layout before the request starts. Nothing here switches back to the
     * content layout, because every callback dismisses the dialog instead.
     */
    private void redeemWithLoading(boolean isKeep) {
        showLoading();
        redeemShareCode(isKeep);

    }

    private void redeemShareCode(boolean isKeep) {
        // Maps the flag to the server's method code: the reserve view passes true, giving 1, and
        // the delete view passes false, giving 2.
        int method = isKeep ? 1 : 2;
        ApiService.shareChannel(shareCode, method, new JsonResponseHandler<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                dismiss();
                ToastUtils.showShort("成功获取自建频道");
                fetchCustomChannels();
            }

            @Override
            public void onFailure(int code, String message) {
                // Every failure closes the dialog, but only code 500 shows a toast. Other failures
                // close it silently.
                dismiss();
                if (code == 500) {
                    ToastUtils.showShort("分享码不存在");
                }

            }
        });

    }

    private void fetchCustomChannels() {
        ApiService.getSelfBuiltList(new JsonResponseHandler<List<ChanInfoModel>>() {
            @Override
            public void onSuccess(List<ChanInfoModel> result) {
                // A null or empty list leaves the stored own channels as they were, so an empty
                // server result does not clear them here.
                if (result != null && result.size() != 0) {
                    LogHelper.i("获取自建频道的数量：" + result.size());
                    // 设置自建频道的类型
                    for (ChanInfoModel item : result) {
                        // Each channel is stamped with OWN_CATEGORY_ID before updateOwnChannels,
                        // so the stored channels carry the own category whatever the server sent.
                        item.categoryId = OwnViewModel.OWN_CATEGORY_ID;
                    }
                    OwnViewModel.getInstance().updateOwnChannels(result);
                }
                dismiss();
            }

            @Override
            public void onFailure(int code, String message) {
                ToastUtils.showShort(message);
                dismiss();
            }
        });
    }

    /**
     * The code travels in the arguments bundle under the key shareCode, which initData reads back.
     */
    public static OwnerKeepDialog newInstance(String shareCode) {
        Bundle args = new Bundle();
        args.putString("shareCode", shareCode);
        OwnerKeepDialog fragment = new OwnerKeepDialog();
        fragment.setArguments(args);
        return fragment;
    }


    private void showLoading() {
        // INVISIBLE keeps the content's layout space, so the dialog keeps its size while loading
        // shows.
        contentLayout.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    protected int getBackgroundColorRes() {
        return R.color.color_000_30;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_owner;
    }

    @Override
    protected void initData() {
        if (getArguments() == null) {
            dismiss();
            return;
        }
        shareCode = getArguments().getString("shareCode");
        if (TextUtils.isEmpty(shareCode)) {
            ToastUtils.showShort("接收分享码异常");
            dismiss();
        }

    }

    @Override
    protected void initListener() {
        reserveText.setOnKeyListener(this);
        deleteText.setOnKeyListener(this);
    }

    @Override
    protected void initView() {
        contentLayout = findView(R.id.addOwner_rl_root);
        loadingLayout = findView(R.id.addOwner_rl_loading);
        reserveText = findView(R.id.addChannel_tv_reserve);
        deleteText = findView(R.id.addChannel_tv_del);
        showContent();
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Only a key-down of ENTER or DPAD_CENTER starts a redeem, and key-up returns early. Every
        // path returns false, so the event still reaches the view's default handling.
        switch (view.getId()) {
            case R.id.addChannel_tv_reserve:
                if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    return false;
                }
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    redeemWithLoading(true);
                }
                break;
            case R.id.addChannel_tv_del:
                if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    return false;
                }
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    redeemWithLoading(false);
                }
                break;
        }
        return false;
    }
}
