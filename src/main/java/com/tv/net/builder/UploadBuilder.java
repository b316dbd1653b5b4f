/*
 * Builds a multipart form POST from the params gathered by the parent builder and the files given
 * to addFile, then hands it to OkHttpUtils to run asynchronously. The body is assembled only when
 * enqueue is called, so every param and file must be added before that call. Params come first and
 * files after, each in the order they were added.
 */
package com.tv.net.builder;

import com.tv.net.OkHttpUtils;
import com.tv.net.response.IResponseHandler;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Multipart POST: the parameters as form fields, then the files.
 */
public class UploadBuilder extends OkHttpRequestBuilderHasParam<UploadBuilder> {

    private static final MediaType OCTET_STREAM = MediaType.get("application/octet-stream");

    /**
     * Keeps insertion order for the parts; adding a second file under the same key replaces the
     * first but keeps its position.
     */
    private final Map<String, File> files = new LinkedHashMap<>();

    public UploadBuilder(OkHttpUtils okHttpUtils) {
        super(okHttpUtils);
    }

    public UploadBuilder addFile(String key, File file) {
        files.put(key, file);
        return this;
    }

    public void enqueue(IResponseHandler handler) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.addFormDataPart(param.getKey(), param.getValue());
        }
        for (Map.Entry<String, File> file : files.entrySet()) {
            // The part's filename is the file's own name, not the key, and every file part goes
            // out as application/octet-stream whatever its extension.
            body.addFormDataPart(file.getKey(), file.getValue().getName(),
                    RequestBody.create(OCTET_STREAM, file.getValue()));
        }
        // The request starts from the parent's newRequest(), and the handler gets the outcome
        // through OkHttpUtils.
        okHttpUtils.enqueue(newRequest().post(body.build()).build(), handler);
    }
}
