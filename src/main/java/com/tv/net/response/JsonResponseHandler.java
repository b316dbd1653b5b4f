/*
 * Turns an HTTP response into a typed result. The body is read as text, gunzipped when the
 * Content-Encoding header says gzip, and parsed as a BaseBean envelope; its data element is then
 * deserialized into the subclass's type argument. Success or failure goes to the subclass
 * callbacks either directly on the calling thread or through a main-looper Handler, depending on
 * the constructor flag. Empty or null data is delivered as a null success.
 */
package com.tv.net.response;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.internal.$Gson$Types;
import com.tv.net.bean.BaseBean;
import com.tv.net.util.GzipUtils;
import com.tv.net.util.LogHelper;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class JsonResponseHandler<T> implements IResponseHandler {

    private static final int MSG_SUCCESS = 0;
    private static final int MSG_FAILURE = 1;
    private boolean mIsCallBackMainThread;
    private boolean mIsGzip;
    private Type mType;
    /**
     * Runs the callbacks on the main thread. For success, msg.obj is the deserialized value; for
     * failure, it is a Bundle whose keys must match the ones written in sendErrorMessage.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SUCCESS:


                    onSuccess((T) msg.obj);

                    break;

                case MSG_FAILURE:
                    Bundle bundle = (Bundle) msg.obj;
                    int error_code = bundle.getInt("errorCode");
                    String error_msg = bundle.getString("errorMessage");
                    LogHelper.e("onResponse fail code=" + error_code + "-> message:" + error_msg);
                    onFailure(error_code, error_msg);
                    break;
            }
            return false;
        }
    });

    /**
     * Reads T from the generic superclass, so the handler must be created as a subclass that names
     * its type argument, such as new JsonResponseHandler<Foo>() {...}. A raw subclass has a Class
     * superclass and fails here.
     */
    protected JsonResponseHandler() {
        Type superClass = getClass().getGenericSuperclass();
        if (superClass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        mType = $Gson$Types.canonicalize(((ParameterizedType) superClass).getActualTypeArguments()[0]);
        mIsCallBackMainThread = true;
    }


    protected JsonResponseHandler(boolean isCallBackMainThread) {
        this();
        mIsCallBackMainThread = isCallBackMainThread;
    }


    private Type getType() {
        return mType;
    }

    /**
     * Without main-thread delivery, the failure callback runs on the caller's thread. Otherwise
     * the code and message travel in a Bundle to the Handler.
     */
    private void sendErrorMessage(HttpUrl url, int error_code, String error_msg) {
        if (!mIsCallBackMainThread) {
            onFailure(error_code, error_msg);
            return;
        }
        Message message = Message.obtain();
        message.what = MSG_FAILURE;
        Bundle bundle = new Bundle();
        bundle.putInt("errorCode", error_code);
        bundle.putString("errorMessage", error_msg);
        message.obj = bundle;
        handler.sendMessage(message);
    }

    private void sendSuccMessage(Object o) {
        if (!mIsCallBackMainThread) {
            onSuccess((T) o);
            return;
        }
        Message message = Message.obtain();
        message.what = MSG_SUCCESS;
        message.obj = o;
        handler.sendMessage(message);
    }


    @Override
    public final void onSuccess(Response response) {
        ResponseBody body = response.body();
        String respBodyStr = null;
        try {
            // The flag is recomputed for every response, so the decision depends only on this
            // response's header.
            mIsGzip = TextUtils.equals(response.header("Content-Encoding"), "gzip");


            if (mIsGzip) {
                byte[] bytes = body.bytes();
                respBodyStr = GzipUtils.uncompress(bytes);
            } else {
                respBodyStr = body.string();
            }
            LogHelper.e("onResponse  respBodyStr=" + respBodyStr);
        } catch (Exception e) {
            // A read or decompression failure reports the HTTP status code and stops before any
            // parsing.
            sendErrorMessage(response.request().url(), response.code(), e.getMessage());
            return;
        } finally {
            if (body != null) {
                body.close();
            }
        }
        // Two checks apply: HTTP status 200 first, then the envelope's own code must also be 200
        // before data is used.
        if (response.code() == 200) {
            LogHelper.e("onResponse resp.code() == 200");
            BaseBean baseBean = null;
            try {
                Gson gson = new Gson();
                baseBean = gson.fromJson(respBodyStr, BaseBean.class);
                // onCallTime runs on the calling thread even when the other callbacks go to the
                // main thread.
                onCallTime(baseBean.getTime());
                if (baseBean.getCode() == 200) {

                    JsonElement data = baseBean.getData();

                    // A missing, JSON null, [] or {} data element all become a null success rather
                    // than being deserialized.
                    if (data == null || data.isJsonNull()) {
                        sendSuccMessage(null);
                    } else {
                        if (data.isJsonArray() && data.getAsJsonArray().size() == 0) {
                            sendSuccMessage(null);
                        } else if (data.isJsonObject() && data.getAsJsonObject().size() == 0) {
                            sendSuccMessage(null);
                        } else {
                            sendSuccMessage(gson.fromJson(data, getType()));
                        }
                    }
                } else {
                    sendErrorMessage(response.request().url(), baseBean.getCode(), baseBean.getMsg());
                }
            } catch (Exception e) {
                // If the envelope never parsed, the failure reports -9999. For example, Gson
                // returns null for an empty body, so getTime throws. If the envelope did parse,
                // its code is kept, for example when deserializing data into T fails.
                int code = -9999;
                if (baseBean != null) {
                    code = baseBean.getCode();
                }
                sendErrorMessage(response.request().url(), code, e.getMessage());
            }
        } else {
            // Any HTTP status other than 200 fails with a fixed message and the body text is not
            // parsed.
            sendErrorMessage(response.request().url(), response.code(), "http request error");
        }
    }

    @Override
    public void onProgress(long currentBytes, long totalBytes) {

    }

    public abstract void onSuccess(T data);

    public void onCallTime(long time) {

    }

}
