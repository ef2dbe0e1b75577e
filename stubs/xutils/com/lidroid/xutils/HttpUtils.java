/* A stand-in for xUtils 2's HttpUtils, which no registry here serves: only what JDUtils calls. */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.io.OutputStream;
import java.net.*;
import java.nio.charset.StandardCharsets;

public class HttpUtils {
    /** Sends off the calling thread, answers on the main thread. */
    @SuppressWarnings("unchecked")
    public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        // send returns nothing in this stub and starts a new thread for each call, unlike xUtils
        // 2, whose send returns an HttpHandler that can cancel the request.
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(new URI(url).toASCIIString()).openConnection();
                connection.setRequestMethod(method.name());
                if (params != null) {
                    connection.setDoOutput(true);
                    try (OutputStream body = connection.getOutputStream()) {
                        body.write(params.getBody().getBytes(StandardCharsets.UTF_8));
                    }
                }
                int code = connection.getResponseCode();
                if (code / 100 != 2) {
                    throw new IOException(code + " " + connection.getResponseMessage());
                }
                String result = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                main.post(() -> callBack.onSuccess(new ResponseInfo<>((T) result)));
            } catch (Exception e) {
                main.post(() -> callBack.onFailure(new HttpException(e.getMessage()), e.getMessage()));
            }
        }).start();
    }
}
