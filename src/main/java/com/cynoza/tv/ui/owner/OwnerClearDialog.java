/*
 * Asks for confirmation before clearing every self-built channel, on a transparent background. The
 * cancel view just closes the dialog. The confirm view locks the dialog and sends the delete
 * request, and the request's callback closes it. Views are found in initView and wired in
 * initListener, so that order is needed.
 */
package com.cynoza.tv.ui.owner;

import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.cynoza.tv.BaseDialogFragment;
import com.cynoza.tv.R;
import com.tv.cache.api.ApiService;
import com.tv.cache.channel.OwnViewModel;
import com.tv.net.bean.BaseBean;
import com.tv.net.response.JsonResponseHandler;

public class OwnerClearDialog extends BaseDialogFragment {

    private TextView cancelButton, confirmButton;

    private void deleteAllChannels() {
        // The local own-channel list is reset only after the server succeeds. On failure it is
        // kept and the server's message is passed to ToastUtils.showShort.
        ApiService.deleteAllSelfBuilt(new JsonResponseHandler<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                OwnViewModel.getInstance().resetOwnChannels();
                dismiss();
                ToastUtils.showShort("删除成功");
            }

            @Override
            public void onFailure(int code, String message) {
                dismiss();
                ToastUtils.showShort(message);
            }
        });
    }

    @Override
    protected int getBackgroundColorRes() {
        return R.color.z_transparent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_owner_clear;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        // Cancel only dismisses. It still works after confirm, because setCancelable does not
        // affect click listeners.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With cancelable off, the back key or a touch outside cannot close the dialog
                // while the delete request is pending.
                setCancelable(false);
                deleteAllChannels();
            }
        });
    }

    @Override
    protected void initView() {
        cancelButton = findView(R.id.addChannel_tv_reserve);
        confirmButton = findView(R.id.addChannel_tv_del);
    }
}
