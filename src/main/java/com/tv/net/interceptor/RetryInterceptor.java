/*
 * Re-sends a request through the OkHttp chain until a response is successful or maxRetry attempts
 * have been made, then returns the last response, which may still be unsuccessful. Exceptions from
 * earlier attempts are printed and swallowed, and only the one from the final attempt is thrown.
 */
package com.tv.net.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryInterceptor implements Interceptor {
    private static final String TAG = RetryInterceptor.class.getCanonicalName();
    /**
     * 最大重试次数
     */
    public int maxRetry;

    public RetryInterceptor(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // 已重试次数
        int retryNum = 0;
        Response response = null;

        while (retryNum < maxRetry && (response == null || !response.isSuccessful())) {
            retryNum++;
            try {
                // The unsuccessful answer of the attempt before is closed before the next one.
                if (response != null) {
                    response.close();
                }
                response = chain.proceed(request);
            } catch (Exception e) {
                e.printStackTrace();
                // With maxRetry 3, a failure on attempt 1 or 2 loops again and a failure on
                // attempt 3 is thrown. A maxRetry of zero or less skips the loop and returns null.
                if (retryNum >= maxRetry) {
                    throw e;
                }
            }
        }
        return response;
    }
}
