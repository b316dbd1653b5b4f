/*
 * Receives a raw OkHttp success response, failures as a code plus message, and byte progress.
 */
package com.tv.net.response;

import okhttp3.Response;

public interface IResponseHandler {
    void onSuccess(Response response);

    void onFailure(int error_code, String error_msg);

    void onProgress(long currentBytes, long totalBytes);
}
