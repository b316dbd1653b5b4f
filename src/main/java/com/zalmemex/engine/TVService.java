/*
 * Runs a bound service that a client drives through a Messenger: request codes 0x110 to 0x114
 * arrive on serverHandler, and status codes go back to the reply Messenger taken from the latest
 * message. An INIT request fetches the TVCore singleton, registers a listener that forwards core
 * events to the client, and starts a thread that initialises and runs the core. START, STOP and
 * QUIT then go straight to that core. Unbinding or destroying the service quits the core, and
 * unbinding also drops the client Messenger so later events send nothing.
 */
package com.zalmemex.engine;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class TVService extends Service {
    public static final String TV_TVBUS = "[TV_TVBUS] ";

    /**
     * Bundle keys shared with the client: the library path arrives under SO_NAME_KEY, the stream
     * address under CODEC_URL_KEY, and the playable address goes back under DECODE_URL_KEY.
     */
    private static final String SO_NAME_KEY = "so_name_key";
    private static final String CODEC_URL_KEY = "codec_url_key";
    private static final String DECODE_URL_KEY = "decode_url_key";


    private static final int RECEIVE_MESSAGE_CODE_INIT = 0x110; // 初始化
    private static final int RECEIVE_MESSAGE_CODE_START = 0x111; // 开始取流
    private static final int RECEIVE_MESSAGE_CODE_STOP = 0x112; // 停止取流
    private static final int RECEIVE_MESSAGE_CODE_QUIT = 0x113; // 退出
    private static final int RECEIVE_MESSAGE_CODE_KILL_SELF = 0x114; // 退出


    /**
     * Reply codes sent to the client; STOP also serves as the answer to a START request that is
     * rejected.
     */
    private static final int SEND_MESSAGE_CODE_INIT = 0x210;
    private static final int SEND_MESSAGE_CODE_START = 0x211;
    private static final int SEND_MESSAGE_CODE_PREPARED = 0x212;
    private static final int SEND_MESSAGE_CODE_STOP = 0x214;
    private static final int SEND_MESSAGE_CODE_QUIT = 0x215;
    private static final int SEND_MESSAGE_CODE_INFO = 0x213;


    /**
     * Replaced from the replyTo of every incoming message and read by the listener callbacks and
     * sendMessage; it is null until the first message arrives and again after onUnbind.
     */
    private Messenger clientMessenger = null;

    private TVCore mTvCore;

    @SuppressLint("UnsafeDynamicallyLoadedCode")
    private void initSoLib(String soFilePath) {
        // Returns without loading when the path is empty or names no existing file; System.load
        // needs an absolute file path.
        if (TextUtils.isEmpty(soFilePath)) {
            return;
        }
        File soFile = new File(soFilePath);
        if (!soFile.exists()) {
            return;
        }
        try {
            System.load(soFilePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initTvCore(String soPath) {
        mTvCore = TVCore.getInstance();
        if (mTvCore == null) {
            return;
        }
        // Each callback turns one core event into at most one reply code; onInfo forwards nothing.
        mTvCore.setTVListener(new TVListener() {
            @Override
            public void onInfo(String info) {
            }

            @Override
            public void onInited(String info) {
                sendMessage(SEND_MESSAGE_CODE_INIT);
            }

            @Override
            public void onPrepared(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Only JSON with an "http" field yields PREPARED, carrying that value under
                    // DECODE_URL_KEY; for example {"http":"x"} sends PREPARED with "x", while JSON
                    // without the field sends nothing.
                    if (jsonObject.optString("http", null) != null) {
                        // 播放地址
                        String httpUrl = jsonObject.optString("http", null);
                        Message message = Message.obtain();
                        Bundle bundle = new Bundle();
                        bundle.putString(DECODE_URL_KEY, httpUrl);
                        message.what = SEND_MESSAGE_CODE_PREPARED;
                        message.setData(bundle);
                        if (clientMessenger != null) {
                            clientMessenger.send(message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onQuit(String info) {
                sendMessage(SEND_MESSAGE_CODE_QUIT);
            }

            @Override
            public void onStart(String info) {
                sendMessage(SEND_MESSAGE_CODE_START);
            }

            @Override
            public void onStop(String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    int errorCode = Integer.parseInt(object.optString("errno"));
                    // Only a negative errno, such as -1, is reported as STOP; errno 0 or any
                    // positive value sends nothing.
                    if (errorCode < 0) {
                        sendMessage(SEND_MESSAGE_CODE_STOP);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        // The listener is set before the core thread starts, so the onInited event from init
        // already reaches the client.
        TVServer tvServer = new TVServer();
        Thread tvServerThread = new Thread(tvServer);
        tvServerThread.setName("tvcore");
        tvServerThread.start();
    }

    private void sendMessage(int code) {
        try {
            Message msg = Message.obtain();
            msg.what = code;
            // Read once: onUnbind may clear the field on the main thread meanwhile.
            Messenger messenger = clientMessenger;
            if (messenger != null) {
                messenger.send(msg);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private class TVServer implements Runnable {
        TVCore tvcore = TVCore.getInstance();

        @Override
        public void run() {
            if (tvcore != null) {
                // run is called only when init returns 0; any other result ends the thread with no
                // reply sent from here.
                int retv = tvcore.init(getApplicationContext());
                if (retv == 0) { //初始化成功
                    tvcore.run();
                }
            }
        }
    }

    // 初始化的时候返回clientMessenger，便于发送消息
    private Handler serverHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            // Every message replaces the reply target, so the latest sender receives all later
            // replies; a message without replyTo is ignored before its code is read.
            clientMessenger = msg.replyTo; // 通过msg拿到用于回复消息的 clientMessenger
            if (clientMessenger == null) {
                return false;
            }
            switch (msg.what) {

                case RECEIVE_MESSAGE_CODE_INIT: // 初始化so
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        String soPath = bundle.getString(SO_NAME_KEY);
                        if (!TextUtils.isEmpty(soPath)) {
                            // A second INIT repeats the whole setup, replacing the listener and
                            // starting another tvcore thread.
                            initTvCore(soPath);
                        }
                    }
                    break;
                case RECEIVE_MESSAGE_CODE_START: // 开始取流
                    Bundle startBundle = msg.getData();
                    if (startBundle == null) {
                        break;
                    }
                    Message errorMsg = Message.obtain();
                    errorMsg.what = SEND_MESSAGE_CODE_STOP;
                    String codecUrl = startBundle.getString(CODEC_URL_KEY);
                    if (!TextUtils.isEmpty(codecUrl) && mTvCore != null
                            && codecUrl.contains("tvbus://")) {
                        mTvCore.start(codecUrl);
                        break;
                    }
                    // 告知上层出现异常
                    if (clientMessenger != null) {
                        try {
                            clientMessenger.send(errorMsg);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                case RECEIVE_MESSAGE_CODE_STOP: // 停止取流
                    if (mTvCore != null) {
                        mTvCore.stop();
                    }
                    break;
                case RECEIVE_MESSAGE_CODE_QUIT: // 退出
                    if (mTvCore != null) {
                        mTvCore.quit();
                    }
                    break;

                case RECEIVE_MESSAGE_CODE_KILL_SELF:
                    // Ends the whole process with status 1, not just this service.
                    System.exit(1);
                    break;
            }
            return false;
        }
    });

    private Messenger serverMessenger = new Messenger(serverHandler);

    @Override
    public IBinder onBind(Intent intent) {
        // Clients receive the Messenger's binder, so all their requests are delivered to
        // serverHandler.
        return serverMessenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTvCore != null) {
            mTvCore.quit();
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {

        if (mTvCore != null) {
            mTvCore.quit();
        }

        // Clearing the reply target keeps later core events from being sent to the departed
        // client; the super call returns false, so onRebind is not called.
        clientMessenger = null;
        return super.onUnbind(intent);
    }

}
