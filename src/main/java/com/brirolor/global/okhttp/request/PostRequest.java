/*
 * Sends a POST to the url unchanged. When there is no file parameter entry the body is a
 * url-encoded form. Otherwise it is a multipart form, with each plain parameter as a text part and
 * each file as a part under its key, its media type guessed from the extension.
 */
package com.brirolor.global.okhttp.request;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST 请求：没有文件时以表单提交，有文件时以 multipart 表单提交
 */
public class PostRequest extends BaseRequest {

    private static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");
    private static final MediaType MEDIA_TYPE_JPEG = MediaType.parse("image/jpeg");
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected RequestBody generateRequestBody() {
        // The choice depends on whether any file key exists, not on the number of files: a key
        // added with an empty list still makes the body multipart.
        if (params.fileParamsMap.isEmpty()) {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.urlParamsMap.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
            return builder.build();
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.urlParamsMap.entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, List<File>> entry : params.fileParamsMap.entrySet()) {
            for (File file : entry.getValue()) {
                // Each file in a list becomes its own part under the same key, with the file name
                // as the part's filename. The file's bytes are read when the body is written.
                builder.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(guessMediaType(file), file));
            }
        }
        return builder.build();
    }

    private static MediaType guessMediaType(File file) {
        // The name is lower-cased so matching ignores case. "A.JPG" gives image/jpeg, "b.PNG"
        // gives image/png, and anything else gives application/octet-stream.
        String name = file.getName().toLowerCase();
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return MEDIA_TYPE_JPEG;
        }
        if (name.endsWith(".png")) {
            return MEDIA_TYPE_PNG;
        }
        return MEDIA_TYPE_STREAM;
    }

    @Override
    protected Request generateRequest(RequestBody requestBody) {
        return requestBuilder().url(url).post(requestBody).build();
    }
}
