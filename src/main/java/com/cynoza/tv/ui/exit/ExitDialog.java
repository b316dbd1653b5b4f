/*
 * Asks the user whether to leave the app. It shows a QR image and text from server block item
 * 1002, beside content that an external Controller places in adContainer. Cancel closes the
 * dialog. Exit finishes the activity, sends a reset through TvBusManager and ends the process. The
 * click text passes presses to controller.click(). The views found in initView are used by the
 * load callback and by onResume, so initView has to run first.
 */
package com.cynoza.tv.ui.exit;

import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.cynoza.tv.BaseDialogFragment;
import com.cynoza.tv.R;
import com.cynoza.tv.tvbus.TvBusManager;
import com.tv.base.entities.response.BlockBean;
import com.tv.cache.api.ApiService;
import com.tv.net.response.JsonResponseHandler;

import org.curranti.eixf.Controller;
import org.curranti.eixf.Wqsl;

/**
 * 退出app的Dialog
 */
public class ExitDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView clickText, exitText, cancelText, descText;
    private ImageView qrImageView;
    private Controller controller;
    private ViewGroup adContainer;
    private static final String TAG = "ExitDialog";


    @Override
    protected void initData() {
        loadQrCode();
    }

    @Override
    protected void initListener() {
        clickText.setOnClickListener(this);
        exitText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        adContainer = findView(R.id.fv_sdk_ad_container);
        qrImageView = findView(R.id.img_exit_qrcode);
        clickText = findView(R.id.tv_exit_click);
        exitText = findView(R.id.tv_exit_exit);
        cancelText = findView(R.id.tv_exit_cancel);
        descText = findView(R.id.tv_exit_desc);
        // Cancel takes the first focus, so pressing OK straight away closes the dialog instead of
        // exiting.
        cancelText.requestFocus();
    }


    public void loadQrCode() {
        // Each field is applied only when it is non-empty, so the image and the text can update
        // independently. A failure leaves both as the layout defines them.
        ApiService.getBlockItem(1002, new JsonResponseHandler<BlockBean>() {
            @Override
            public void onSuccess(BlockBean blockBean) {

                if (blockBean != null) {
                    String qrCode = blockBean.cover;
                    if (!TextUtils.isEmpty(qrCode)) {
                        try {
                            // If the fragment is detached before the response arrives,
                            // requireActivity throws, and the empty catch skips the image.
                            Glide.with(requireActivity()).load(qrCode).into(qrImageView);
                        } catch (Exception e) {
                        }
                    }
                    if (!TextUtils.isEmpty(blockBean.ext)) {
                        descText.setText(blockBean.ext);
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
        return R.layout.dialog_exit_fragment;
    }

    @Override
    protected int getBackgroundColorRes() {
        return R.color.color_fff;
    }

    @Override
    public void onClick(View v) {//处理退出app的逻辑
        switch (v.getId()) {
            case R.id.tv_exit_click:
                // controller is null when onResume found none or threw before assigning one.
                if (controller != null) {
                    controller.click();
                }
                break;

            case R.id.tv_exit_exit: {
                requireActivity().finish();
                // All three steps run before System.exit, since nothing after that call executes.
                TvBusManager.getInstance().sendReset();
                System.exit(Process.myPid());
                break;
            }

            case R.id.tv_exit_cancel:
                dismiss();
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // An exception ends this step without any message. If it comes from show(), controller is
        // already assigned and the click text is already visible.
        try {
            // A new controller is fetched on every resume. With none, the click text turns
            // INVISIBLE but keeps its place in the layout; with one, it shows again.
            controller = Wqsl.getInstance().mati(requireActivity(), adContainer, 28);

            if (controller != null) {
                clickText.setVisibility(View.VISIBLE);
                controller.show();
            } else {
                clickText.setVisibility(View.INVISIBLE);
            }

        } catch (Exception e) {
        }
    }
}
