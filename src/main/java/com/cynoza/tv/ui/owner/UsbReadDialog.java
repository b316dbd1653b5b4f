/*
 * Imports a channel list from a USB stick. Pressing confirm shows a loading view and lists the
 * mass-storage devices, asking for USB permission where it is missing. For each device that
 * already has permission, its first partition is opened on an IO thread to look for channel.txt in
 * the root directory. The file found is read into a string, written to a timestamped .txt in the
 * app files directory and uploaded with ApiService.uploadFile. Success and failure of the upload
 * both end in refreshCustomChannels, which stores the returned list in OwnViewModel. initView sets
 * the view fields that the other methods use, so it must run first.
 */
package com.cynoza.tv.ui.owner;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tv.net.util.LogHelper;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.github.mjdev.libaums.UsbMassStorageDevice;
import com.github.mjdev.libaums.fs.FileSystem;
import com.github.mjdev.libaums.fs.UsbFile;
import com.github.mjdev.libaums.fs.UsbFileInputStream;
import com.github.mjdev.libaums.partition.Partition;
import com.cynoza.tv.BaseDialogFragment;
import com.cynoza.tv.R;
import com.tv.base.constant.AppConfig;
import com.tv.base.constant.UsbActions;
import com.tv.cache.api.ApiService;
import com.tv.cache.channel.OwnViewModel;
import com.tv.cache.model.ChanInfoModel;
import com.tv.net.bean.BaseBean;
import com.tv.net.response.JsonResponseHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 从U盘读取 channel.txt，写入私有目录后上传为自建频道
 */
public class UsbReadDialog extends BaseDialogFragment {

    /**
     * Set in initView; all five are null until it runs.
     */
    private TextView descText, cancelText, confirmText;
    private RelativeLayout loadingLayout, contentLayout;
    /**
     * Passed to findChannelFile as the delay before the background lookup starts, 3000 ms, not as
     * a limit on how long it may run.
     */
    private int timeoutMs = 3000;
    /**
     * Root directory of the device scanned most recently; each lookup overwrites it.
     */
    private UsbFile currentRoot;
    /**
     * Devices found by the last requestUsbPermissions call.
     */
    private UsbMassStorageDevice[] usbDevices;


    @Override
    protected int getBackgroundColorRes() {
        return R.color.color_000000_00;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_usb_read;
    }

    @Override
    protected void initData() {
        descText.setText(R.string.usbRead_tv_desc);
    }

    @Override
    protected void initListener() {
        // Confirm starts the whole read, save and upload chain; cancel only closes the dialog.
        confirmText.setOnClickListener(v -> startUsbRead());
        cancelText.setOnClickListener(v -> dismiss());
    }

    @Override
    protected void initView() {
        descText = findView(R.id.usbRead_tv_desc);
        cancelText = findView(R.id.usbRead_tv_cancel);
        confirmText = findView(R.id.usbRead_tv_confirm);

        loadingLayout = findView(R.id.usbRead_rl_loading);
        contentLayout = findView(R.id.usbRead_rl_content);
        // Confirm gets the initial focus.
        confirmText.requestFocus();
    }

    /**
     * 开始读取U盘
     */
    private void startUsbRead() {

        // requireActivity in the next step throws when the fragment is detached, so the flow stops
        // here instead.
        if (getActivity() == null) {
            return;
        }

        // The loading view stays up until one of the later paths calls dismiss.
        loadingLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);

        requestUsbPermissions(requireActivity());
    }

    private void readChannelFile(UsbFile file) {
        // A null file means no channel.txt was found or the lookup failed: nothing is uploaded,
        // the user is told and the dialog closes.
        if (file == null) {
            ToastUtils.showShort("U盘根目录下未找到 channel.txt");
            dismiss();
            return;
        }

        UsbFileInputStream input = new UsbFileInputStream(file);
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            // Uses the platform default charset; readLine drops each line ending and one newline
            // is added per line, so CRLF and LF files both come out with LF endings and a trailing
            // newline.
            reader = new BufferedReader(new InputStreamReader(input));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            // 本地文件写入->上传

            saveAndUpload(sb.toString());
        } catch (Exception e) {
            // Any read error, and any exception thrown by saveAndUpload, lands here: the user is
            // told and the dialog closes.
            e.printStackTrace();
            ToastUtils.showShort("读取U盘失败");
            dismiss();
        } finally {
            // Closing the reader also closes the USB input stream it wraps.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    // 写入私有目录后上传
    private void saveAndUpload(String content) {
        // Naming by current milliseconds gives each import its own file, e.g. a clock reading of
        // 1234 ms gives 1234.txt in the files directory.
        String filePath = System.currentTimeMillis() + ".txt";
        filePath = AppConfig.getFilesDirectory(getContext()) + File.separator + filePath;
        LogHelper.i("[TV_IO] 读取的u盘内容->" + content);
        // false means overwrite rather than append. When the write fails, only a log line is
        // written and the dialog is not dismissed on this path.
        if (FileIOUtils.writeFileFromString(filePath, content, false)) {

            LogHelper.i("[TV_IO] u盘数据写入私有目录成功");
            File file = new File(filePath);
            if (file.exists()) {
                // Both callbacks close the dialog and reload the custom channel list, so a failed
                // upload still shows the server's current list.
                ApiService.uploadFile(file, new JsonResponseHandler<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        dismiss();
                        refreshCustomChannels();
                        LogHelper.i("[TV_API] 新增上传成功");
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        dismiss();
                        refreshCustomChannels();
                        LogHelper.i("[TV_API] 上传失败-> " + errMsg);
                    }
                });
            }
        } else {
            LogHelper.i("[TV_IO] u盘数据写入私有目录失败");
        }
    }

    /**
     * get usb channel file and read
     */
    public void findChannelFile(final UsbMassStorageDevice device) {


        //1.检查监测打开设备方面是否还存在异常，例如权限问题
        //2.usb设备拷贝文件到本地私有目录
        //3.上传当前文件
        ThreadUtils.executeByIoWithDelay(new ThreadUtils.SimpleTask<UsbFile>() {
                         @Nullable
                         @Override
                         public UsbFile doInBackground() {
                             // Runs on an IO thread after timeoutMs and returns the root-level
                             // channel.txt of the first partition, or null when there is none or a
                             // step throws.
                             UsbFile channelFile = null;
                             try {
                                 // Opens the device; partitions and file systems can only be read
                                 // after this.
                                 device.init();
                                 List<Partition> partitions = device.getPartitions();
                                 // No partitions means no file, and readChannelFile then tells
                                 // the user and closes the dialog.
                                 if (partitions == null || partitions.size() == 0) {
                                     return channelFile;
                                 }

                                 // Only uses the first partition on the device
                                 FileSystem fs = device.getPartitions().get(0).getFileSystem();

                                 fs.getVolumeLabel();
                                 // Size figures are only logged and do not affect the result.
                                 LogHelper.i("[TV_USB] Capacity: " + fs.getCapacity());
                                 LogHelper.i("[TV_USB] Occupied Space: " + fs.getOccupiedSpace());
                                 LogHelper.i("[TV_USB] Free Space: " + fs.getFreeSpace());
                                 LogHelper.i("[TV_USB] Chunk size: " + fs.getChunkSize());

                                 currentRoot = fs.getRootDirectory();
                                 // Starts as an empty array, so a failed listing skips the search
                                 // and null is returned.
                                 UsbFile[] usbFiles = new UsbFile[0];
                                 try {
                                     usbFiles = currentRoot.listFiles();
                                 } catch (IOException e) {
                                     e.printStackTrace();
                                 }
                                 if (usbFiles != null && usbFiles.length > 0) {
                                     for (UsbFile file : usbFiles) {
                                         // Exact, case-sensitive match in the root only;
                                         // subdirectories are not searched and the first match
                                         // wins.
                                         if (file.getName().equals("channel.txt")) {
                                             channelFile = file;
                                             LogHelper.i("[TV_USB] " + file.getLength());
                                             break;
                                         }
                                     }
                                 }
                             } catch (Exception e) {
                                 // Any failure after init ends the search, and channelFile is
                                 // returned as far as it got, normally null.
                                 LogHelper.d("[TV_USB] error-> " + e.getMessage());
                                 e.printStackTrace();
                             }
                             return channelFile;
                         }

                         @Override
                         public void onSuccess(@Nullable UsbFile channelFile) {
                             // Hands the result, possibly null, to readChannelFile, which handles
                             // the null case.
                             readChannelFile(channelFile);
                         }
                     },
                timeoutMs, TimeUnit.MILLISECONDS);
    }

    public void requestUsbPermissions(Context context) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // Each call replaces the stored device array.
        usbDevices = UsbMassStorageDevice.getMassStorageDevices(context);

        PendingIntent pi = PendingIntent.getBroadcast(context, 0,
                new Intent(UsbActions.USB_PERMISSION_ACTION), 0);
        for (UsbMassStorageDevice device :

                usbDevices) {
            // Every device that already has permission starts its own lookup, so two sticks lead
            // to two reads and two uploads. Each of the other devices gets a permission request,
            // whose answer arrives as a broadcast of USB_PERMISSION_ACTION.
            if (usbManager.hasPermission(device.getUsbDevice())) {
                findChannelFile(device);

            } else {
                usbManager.requestPermission(device.getUsbDevice(), pi);
            }
        }

        // With no devices the user is told and the dialog closes.
        if (usbDevices.length == 0) {
            // Devices that only lacked permission still count, so this branch runs only when no
            // device was found at all.
            LogHelper.i("[TV_USB] 请插入可用U盘");
            ToastUtils.showShort("请插入可用U盘");
            dismiss();
        }
    }

    public void refreshCustomChannels() {
        // Fetches the custom channels from the server after an upload attempt.
        ApiService.getSelfBuiltList(new JsonResponseHandler<List<ChanInfoModel>>() {
            @Override
            public void onSuccess(List<ChanInfoModel> data) {
                ToastUtils.showShort("成功获取自建频道");
                // A null or empty list shows the toast but is neither stored nor followed by
                // dismiss here; the upload callback has already called dismiss.
                if (data != null && data.size() != 0) {
                    LogHelper.i("[TV_API] 获取自建频道的数量：" + data.size());
                    for (ChanInfoModel infoModel : data) {
                        // Tagging with OWN_CATEGORY_ID is what makes
                        // ChannelForbidManager.isChannelForbidden let these channels play.
                        infoModel.categoryId = OwnViewModel.OWN_CATEGORY_ID;
                    }
                    OwnViewModel.getInstance().updateOwnChannels(data);

                    // dismiss is routed through the UI thread.
                    ThreadUtils.runOnUiThread(() -> {
                        dismiss();
                    });
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                // The server message is shown as is, and the dialog still closes.
                ToastUtils.showShort(errMsg);
                LogHelper.d("[TV_API] " + errCode + "_" + errMsg);
                ThreadUtils.runOnUiThread(() -> {
                    dismiss();
                });

            }
        });
    }
}
