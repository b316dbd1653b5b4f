/*
 * Collects a share code in a PayEditText that is filled from an on-screen KeyBoardView. Key
 * positions 9 and 11 are handled apart from the other keys. When the input reports it is finished,
 * a non-empty code opens OwnerKeepDialog in this fragment's child fragment manager.
 */
package com.cynoza.tv.ui.owner;

import android.text.TextUtils;

import com.tv.net.util.LogHelper;

import com.blankj.utilcode.util.ToastUtils;
import com.cynoza.tv.R;
import com.cynoza.tv.widget.KeyBoardView;
import com.cynoza.tv.widget.PayEditText;
import com.tv.base.ui.page.BaseFragment;

public class OwnerObtainFragment extends BaseFragment {

    private PayEditText codeInput;
    private KeyBoardView.KeyBoardAdapter keyBoardAdapter;
    /**
     * Holds the latest dialog. Each finished input creates and shows a new one.
     */
    private OwnerKeepDialog keepDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.view_owner_obtain;
    }

    @Override
    protected void initView() {
        codeInput = getView().findViewById(R.id.ownerGet_pet_code);
        keyBoardAdapter = ((KeyBoardView) getView().findViewById(R.id.ownerGet_bv_keyboard)).getKeyBoardAdapter();

    }

    @Override
    protected void initListener() {
        codeInput.setOnInputFinishedListener((content) -> {
            // 返回Dialog 的一些 操作
            if (!TextUtils.isEmpty(content)) {
                keepDialog = OwnerKeepDialog.newInstance(content);
                keepDialog.show(getChildFragmentManager(), "owner_code");
            } else {
                LogHelper.i("[TV_TRANSFER] 接收分享码异常");
            }
        });
        // The keyboard listener is attached only when the KeyBoardView supplies an adapter.
        // Without one, no key press reaches codeInput.
        if (keyBoardAdapter != null) {
            keyBoardAdapter.setOnKeyBoardListener((position, key) -> {
                //点击了删除
                if (position == 9) {
                    codeInput.remove();
                    return;
                } else if (position == 11) {
                    String content = codeInput.getText();
                    // Position 11 only checks the length. Anything other than 6 characters shows a
                    // toast, and exactly 6 is only logged; the dialog is not opened from here.
                    if (content.length() != 6) {
                        ToastUtils.showShort("请输入完整的分享码");
                    } else {
                        LogHelper.d("setOnKeyBoardListener ====> " + content);
                    }
                    return;
                }
                // Every key except positions 9 and 11 appends its text to the code.
                codeInput.add(key);
            });
        }

    }
}
