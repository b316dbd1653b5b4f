/*
 * Runs a QR-code login: startLogin requests an auth URL, loads the QR image from it, shows it and
 * then polls the login state once a second for the uuid in the auth response. Polls go through a
 * LoginHandler whose message 272 carries the uuid; handleMessage stores it in authUuid and calls
 * queryLoginState, which schedules the next poll unless the server answers code 4 or 3. Code 4
 * saves the user, fetches VIP channels for VIP users and posts a LoginState event; code 3 shows
 * the fail view. cancelQuery pauses polling, resumeQuery restarts it from authUuid, and stopLogin
 * ends it.
 */
package com.cynoza.tv.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ThreadUtils;
import com.cynoza.tv.R;
import com.tv.base.app.AppContextHolder;
import com.tv.base.app.DensityUtils;
import com.tv.base.app.DeviceIdentity;
import com.tv.base.app.SessionManager;
import com.tv.base.entities.bean.LoginState;
import com.tv.base.entities.response.AuthResponse;
import com.tv.base.entities.response.QueryLoginResponse;
import com.tv.base.entities.response.UserInfo;
import com.tv.base.live.PushBridge;
import com.tv.cache.api.ApiService;
import com.tv.cache.channel.ChannelViewModel;
import com.tv.net.response.BitmapResponseHandler;
import com.tv.net.response.JsonResponseHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * 显示登陆二维码
 */

public class LoginQrCodeView extends LinearLayout {

    private static final String TAG = "Login";
    /**
     * Each view polls through its own handler, so one view's cancelQuery or stopLogin leaves the
     * others polling.
     */
    private Handler handler;
    private ImageView qrCodeView;
    // 带授权uuid
    private String authUuid;
    private FrameLayout failView;

    private ImageView tipView;
    private TextView channelNameView;

    public LoginQrCodeView(Context context) {
        this(context, null);
    }

    public LoginQrCodeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginQrCodeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_login_qr_code, this);
        // Created before any request so scheduleQuery has a handler; stopLogin is the only place
        // that clears it.
        handler = new LoginHandler(this);
        initViews();
    }

    private void initViews() {
        qrCodeView = findViewById(R.id.m_login_qr_code_iv);
        failView = findViewById(R.id.m_login_fail_fl);
        channelNameView = findViewById(R.id.m_channel_name_tv);
        tipView = findViewById(R.id.m_login_tip_iv);
    }

    public static class LoginHandler extends Handler {
        LoginQrCodeView owner;

        public LoginHandler(LoginQrCodeView owner) {
            this.owner = owner;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            String uuid = (String) msg.obj;
            // authUuid is set only here, so resumeQuery reuses the uuid of the last poll that
            // actually ran.
            owner.authUuid = uuid;
            owner.queryLoginState(uuid);
        }
    }

    public void startLogin() {
        // Each call fetches a new auth URL and uuid; polling for the old uuid is cancelled only
        // once the new QR image has loaded.
        requestAuthUrl();
    }

    /**
     * After this, scheduleQuery and resumeQuery of this view do nothing.
     */
    public void stopLogin() {
        if (handler != null) {
            // Queued polls are removed before the handler is dropped; a poll already in flight
            // still calls scheduleQuery on return, which then returns early.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public void resumeQuery() {
        // Does nothing until at least one poll has run, because authUuid starts empty.
        if (!TextUtils.isEmpty(authUuid)) {
            scheduleQuery(authUuid);
        }
    }

    public void cancelQuery() {
        if (handler != null) {
            // The handler is kept, so resumeQuery or a poll response still in flight can schedule
            // again.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void requestAuthUrl() {
        ApiService.getAuthUrl(new JsonResponseHandler<AuthResponse>() {
            @Override
            public void onSuccess(AuthResponse response) {
                // A response without a url is handled like a network failure: fail background plus
                // a report tagged live_login_qr_code.
                if (response != null && !TextUtils.isEmpty(response.url)) {
                    showQrCode(response);
                } else {
                    setLoadFailBg();
                    PushBridge.sendPushWithTag(getContext(), "live_login_qr_code", "2", "auth url response is null");
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                setLoadFailBg();
                PushBridge.sendPushWithTag(getContext(), "live_login_qr_code", "2", "errCode=" + errorCode + ",errMsg=" + errorMessage);
            }
        });
    }

    private void queryLoginState(String uuid) {
        ApiService.queryLogin(uuid, new JsonResponseHandler<QueryLoginResponse>() {
            @Override
            public void onSuccess(QueryLoginResponse response) {
                if (response != null) {
                    // Codes other than 4 and 3 fall through to scheduleQuery; code 2 also sends a
                    // report first.
                    switch (response.code) {
                        case 4:
                            // 保存登录信息
                            saveLogin(response.data);
                            PushBridge.sendPushWithTag(AppContextHolder.getContext(), "live_login", "1", DeviceIdentity.getUid()+"");
                            // Returning skips scheduleQuery, so polling stops after a successful
                            // login.
                            return;
                        case 3:
                            PushBridge.sendPush(AppContextHolder.getContext(), "live_login", "2");
                            // Polling also stops here until startLogin or resumeQuery is called.
                            setFailVisibility(VISIBLE);
                            return;
                        case 2:
                            PushBridge.sendPush(AppContextHolder.getContext(), "live_login", "3");
                            break;
                        default:
                    }
                }
                scheduleQuery(uuid);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // Failures keep polling at the same one-second pace, with no retry limit.
                scheduleQuery(uuid);
            }
        });
    }

    private void saveLogin(UserInfo body) {
        SessionManager.getInstance().saveUserInfo(body);
        // 保存登录状态,保存成功后，需要把VIP频道拉出来
        if (body != null && body.vip) {
            ChannelViewModel.getInstance().requestVipList();
        }
        // Posted even when body is null; the null check above guards only the VIP lookup.
        EventBus.getDefault().post(new LoginState(true));
    }

    private void showQrCode(AuthResponse response) {
        DensityUtils.dpToPx(AppContextHolder.getContext(), 230f);
        ApiService.loadImage(response.url, new BitmapResponseHandler() {
            @Override
            public void onProgress(long current, long total) {
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                setLoadFailBg();
                PushBridge.sendPushWithTag(getContext(), "live_login_qr_code", "2", "errCode=" + errorCode + ",errMsg=" + errorMessage);
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                if (bitmap != null) {
                    PushBridge.sendPush(getContext(), "live_login_qr_code", "1");
                    // 取消已排队的查询
                    cancelQuery();
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            qrCodeView.setBackgroundResource(R.drawable.m_bg_login_qr_code);
                            setFailVisibility(INVISIBLE);
                            qrCodeView.setImageBitmap(bitmap);
                        }
                    });
                    // Until the first poll for this uuid runs, authUuid still holds the previous
                    // value.
                    scheduleQuery(response.uuid);
                } else {
                    setLoadFailBg();
                    PushBridge.sendPushWithTag(getContext(), "live_login_qr_code", "2", "bitmap is null");
                }
            }
        });
    }

    private void scheduleQuery(String uuid) {
        if (handler == null) {
            return;
        }
        // At most one poll is queued at a time: when message 272 is already pending, the new uuid
        // is dropped even if it differs.
        if (handler.hasMessages(272)) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = 272;
        msg.obj = uuid;
        // Example: a poll answered at t=0 queues the next query for t=1 s; the delay counts from
        // each response, so slow responses stretch the cycle.
        handler.sendMessageDelayed(msg, 1000);
    }

    private void setFailVisibility(int visibility) {
        failView.setVisibility(visibility);
    }

    private void setLoadFailBg() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setFailVisibility(INVISIBLE);
                qrCodeView.setBackgroundResource(R.drawable.icon_qr_code_fail);
            }
        });
    }

    public void setChannelName(String  name) {
        channelNameView.setText(name);
    }

    public void setLoginTipGone() {
        tipView.setVisibility(GONE);
    }
}
