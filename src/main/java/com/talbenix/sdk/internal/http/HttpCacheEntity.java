package com.talbenix.sdk.internal.http;

import android.text.TextUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpMethod;
import okio.Buffer;

/**
 * http力度缓存, 用于重试的缓存机制
 */
public class HttpCacheEntity implements Serializable {

    public int code;

    public long createTime;

    public Map<String, List<String>> headers;

    public String method;

    public String postBody;

    public String result;

    public String url;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("http error:")
                .append("url=").append(url).append(",")
                .append("method=").append(method).append(",")
                .append("postBody=").append(postBody).append(",")
                .append("header=").append(headers.toString()).append(",")
                .append("code=").append(code).append("||")
                .append("result=").append(result);
        return sb.toString();
    }

    public HttpCacheEntity build(Request request, Response response) {
        if (request == null) {
            return null;
        }

        try {
            Request cloneRequest = request.newBuilder().build();
            url = cloneRequest.url().toString();
            method = cloneRequest.method();
            headers = cloneRequest.headers().toMultimap();
            Buffer requestBody = new Buffer();
            RequestBody body = cloneRequest.body();
            if (body != null) {
                body.writeTo(requestBody);
                postBody = requestBody.readUtf8();
            }
            createTime = System.currentTimeMillis();

            if (response != null) {
                Response clientResponse = response.newBuilder().build();
                code = clientResponse.code();
                ResponseBody responseBody = clientResponse.body();
                if (responseBody != null) {
                    result = responseBody.string();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this;
    }

    /**
     * 重试请求, 返回true表示无需再重试
     */
    public boolean retry() {

        //url为空,停止重试
        if (TextUtils.isEmpty(url)) {
            return true;
        }

        //400错误,停止重试
        if (400 == code) {
            return true;
        }

        //只重试url非空,请求返回非400的错误

        boolean done = false;
        try {
            Request.Builder requestBuilder = new Request.Builder()
                    .url(url);

            if (headers != null) {
                for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                    List<String> values = entry.getValue();
                    if (values != null && !values.isEmpty()) {
                        for (String value : values) {
                            requestBuilder.addHeader(entry.getKey(), value);
                        }
                    }
                }
            }

            Request request;
            if (TextUtils.isEmpty(postBody)) {
                // A method that must carry a body, such as POST or PUT, gets an empty one.
                request = requestBuilder.method(method, HttpMethod.requiresRequestBody(method)
                        ? RequestBody.create(HttpExecutor.MEDIA_TYPE, "") : null).build();
            } else {
                request = requestBuilder.method(method, RequestBody.create(HttpExecutor.MEDIA_TYPE, postBody)).build();
            }

            Response response = HttpExecutor.execute(request);
            if (response != null) {
                if (response.code() == 400) {
                    done = true;
                } else {
                    done = response.isSuccessful();
                }
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return done;
    }
}
