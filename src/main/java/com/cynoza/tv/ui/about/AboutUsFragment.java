/*
 * Shows a QR image taken from the server. initView finds the ImageView, and initData asks for
 * block item 1010. On success, Glide loads the block's cover URL into that view, so the view must
 * already be found before the response arrives.
 */
package com.cynoza.tv.ui.about;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import com.cynoza.tv.R;
import com.tv.base.entities.response.BlockBean;
import com.tv.base.ui.page.BaseFragment;
import com.tv.cache.api.ApiService;
import com.tv.net.response.JsonResponseHandler;

public class AboutUsFragment extends BaseFragment {

    private ImageView qrImage;

    public static AboutUsFragment newInstance() {
        return new AboutUsFragment();
    }

    @Override
    protected void initData() {
        loadQrCode();
    }

    @Override
    protected void initView() {
        qrImage = findView(R.id.img_wechat_qr);
    }

    @Override
    protected void initListener() {

    }


    public void loadQrCode() {
        // A failure, a null block or an empty cover is ignored without any message, and the image
        // stays as the layout defines it.
        ApiService.getBlockItem(1010, new JsonResponseHandler<BlockBean>() {
            @Override
            public void onSuccess(BlockBean blockBean) {

                if (blockBean != null) {
                    String qrCode = blockBean.cover;
                    if (!TextUtils.isEmpty(qrCode)) {
                        try {
                            // requireActivity throws IllegalStateException if the fragment is
                            // detached when the response arrives. The empty catch absorbs that and
                            // skips the load.
                            Glide.with(requireActivity()).load(qrCode).into(qrImage);
                        } catch (Exception e) {
                        }
                    }
                }

            }

            @Override
            public void onFailure(int code, String e) {

            }

        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_about;
    }
}
