/*
 * Reads a response body as a string, gunzipping it when the Content-Encoding header is gzip, and
 * passes it with the HTTP status code to onSuccess(int, String) on the calling thread. Any read or
 * decompression error goes to onFailure with the status code instead.
 */
package com.tv.net.response;

import android.text.TextUtils;

import com.tv.net.util.GzipUtils;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class RawResponseHandler implements IResponseHandler {

    private boolean mIsGzip;


    @Override
    public final void onSuccess(Response response) {
        ResponseBody body = response.body();
        String respBodyStr = null;
        try {
            if (TextUtils.equals(response.header("Content-Encoding"), "gzip")) {
                mIsGzip = true;
            }
            if (mIsGzip) {
                byte[] bytes = body.bytes();
                respBodyStr = GzipUtils.uncompress(bytes);
            } else {
                respBodyStr = body.string();
            }
        } catch (IOException e) {
            onFailure(response.code(), "fail read response body");
            return;
        } catch (Exception e) {
            onFailure(response.code(), "fail read response body");
            return;
        } finally {
            if (body != null) {
                body.close();
            }
        }


        // The status code is not checked, so non-2xx responses also arrive here with their body
        // text.
        onSuccess(response.code(), respBodyStr);
    }

    @Override
    public void onProgress(long currentBytes, long totalBytes) {

    }

    public abstract void onSuccess(int code, String message);

}
