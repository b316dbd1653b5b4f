/*
 * Shows the VIP agreement text in a transparent dialog. On start it requests block 1006, using its
 * ext field as a local file path and its cover field as a download URL. If the file exists it is
 * read and shown; otherwise it is downloaded and shown once the download finishes. A missing file
 * or empty text closes the dialog. A failed request or download leaves the dialog as it is.
 */
package com.cynoza.tv.ui.login;

import android.text.TextUtils;
import android.widget.TextView;

import com.cynoza.tv.BaseDialogFragment;
import com.cynoza.tv.R;
import com.tv.base.app.FileUtils;
import com.tv.base.constant.AppConfig;
import com.tv.base.entities.response.BlockBean;
import com.tv.cache.api.ApiClient;
import com.tv.cache.api.ApiService;
import com.tv.net.response.DownloadResponseHandler;
import com.tv.net.response.JsonResponseHandler;

import java.io.File;

public class VipAgreementDialog extends BaseDialogFragment {

    private TextView agreementText;

    @Override
    protected int getBackgroundColorRes() {
        return R.color.cm_transparent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_vip_agreement;
    }

    @Override
    protected void initView() {
        agreementText = findView(R.id.tv_vip_agreement);
    }

    @Override
    protected void initData() {
        loadAgreement();
    }

    @Override
    protected void initListener() {

    }

    private void loadAgreement() {
        // Null data does nothing, so the dialog keeps its layout text.
        ApiService.getBlockItem(1006, new JsonResponseHandler<BlockBean>() {
            @Override
            public void onSuccess(BlockBean data) {
                if (data != null) {
                    // 检查本地是否有同名文件
                    String ext = data.ext;
                    File file = new File(ext);
                    if (file.exists()) {
                        showAgreement(file);
                    } else {
                        // 没有，从远程服务器上下载
                        downloadAgreement(data.cover);
                    }
                }
            }

            @Override
            public void onFailure(int error, String errMsg) {

            }
        });
    }

    private void showAgreement(File file) {
        // The download callback can hand over a file that does not exist. A missing file and an
        // empty one both dismiss the dialog.
        if (!file.exists()) {
            dismiss();
            return;
        }
        String content = FileUtils.readString(file.getPath());
        if (TextUtils.isEmpty(content)) {
            dismiss();
            return;
        }
        agreementText.setText(content);
    }

    public void downloadAgreement(String url) {
        // For a null or empty URL nothing is downloaded and the dialog stays open.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Always saved as vip_benefit.txt in the app files directory. loadAgreement checks
        // data.ext, not this path. The context kept from onAttach serves a dialog closed before
        // the block answered, which has no activity any more.
        File outputFile = new File(AppConfig.getFilesDirectory(context), "vip_benefit.txt");
        ApiClient.downloadFile(url, outputFile.getPath(), new DownloadResponseHandler() {
            @Override
            public void onFinish(File downloadFile) {
                // The file the download handler returns is checked again inside showAgreement.
                showAgreement(downloadFile);
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {

            }

            @Override
            public void onFailure(int error, String errMsg) {

            }
        });
    }
}
