/*
 * Shows the user's share code and fetches it from ApiService.getShareCode when the code view is
 * clicked. initData wires that click only when the text already in the view does not parse as an
 * int.
 */
package com.cynoza.tv.ui.owner;

import android.text.TextUtils;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.cynoza.tv.R;
import com.tv.base.entities.response.ShareResponse;
import com.tv.base.ui.page.BaseFragment;
import com.tv.cache.api.ApiService;
import com.tv.net.response.JsonResponseHandler;

public class OwnerShareFragment extends BaseFragment {

    private TextView codeText;

    private void requestShareCode() {
        ApiService.getShareCode(new JsonResponseHandler<ShareResponse>() {
            @Override
            public void onSuccess(ShareResponse response) {
                // A null response or an empty code leaves the current text. The click listener
                // stays, so another click requests again.
                if (response == null || TextUtils.isEmpty(response.shareCode)) {
                    return;
                }
                codeText.setText(response.shareCode);
            }

            @Override
            public void onFailure(int code, String message) {
                if (code == 500) {
                    ToastUtils.showShort(message);
                }

            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_owner_share;
    }

    @Override
    protected void initView() {
        codeText = findView(R.id.shareChannel_tv_generateCode);


    }

    @Override
    protected void initData() {
        String code = codeText.getText().toString();
        // Any text that Integer.parseInt rejects wires the click: empty text, letters, or a number
        // above 2147483647 such as 9999999999. Text such as 012345 parses, so no listener is set.
        try {
            Integer.parseInt(code);

        } catch (Exception e) {
            codeText.setOnClickListener(v -> {
            requestShareCode();

        });
        }
    }


}
