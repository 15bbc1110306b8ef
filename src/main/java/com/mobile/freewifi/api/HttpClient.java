/*
 * Wraps one shared OkHttp client for asynchronous GET and POST calls whose results reach a
 * ResultCallback on the main thread. Each request is built from a full URL plus query string and
 * the default header, then enqueued on OkHttp's threads. Its body is read there, and a Runnable
 * then hands the outcome to mainHandler. Network errors reach onFailure with code -1, HTTP errors
 * with the status code and message, and successes go to onSuccess with the body text.
 */
package com.mobile.freewifi.api;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.mobile.freewifi.WifiApplication;
import com.mobile.freewifi.util.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HttpClient {

    /**
     * Volatile, so the double-checked lazy creation in getInstance publishes a fully built object
     * to other threads.
     */
    private static volatile HttpClient instance;

    private OkHttpClient client;

    private android.os.Handler mainHandler;

    private static String TAG = HttpClient.class.getSimpleName();

    /**
     * Timeouts are 15 s to connect, 30 s per read and 60 s per write. The handler is bound to the
     * application's main looper, so getAppContext must already return a context when the first
     * instance is made.
     */
    private HttpClient() {
        OkHttpClient okHttpClient = new OkHttpClient();
        OkHttpClient.Builder builder = okHttpClient.newBuilder();
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.connectTimeout(15, TimeUnit.SECONDS);
        builder.writeTimeout(60, TimeUnit.SECONDS);

        client = builder.build();
        mainHandler = new android.os.Handler(WifiApplication.getAppContext().getMainLooper());
    }

    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    /**
     * Each request carries only this single header.
     */
    private Map defaultHeaders() {
        Map headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        return headers;
    }


    // 构建请求头
    private Headers buildHeaders(Map<String, String> headers) {
        // A null map yields an empty header set.
        Headers.Builder builder = new Headers.Builder();
        if (headers != null) {
            Iterator iterator = headers.keySet().iterator();
            String key = "";
            while (iterator.hasNext()) {
                key = iterator.next().toString();
                builder.add(key, headers.get(key));
            }

        }
        return builder.build();
    }

    // 发送post请求
    public void post(String uri, String queryString, final ResultCallback callback) {

        // uri and queryString are joined as they are, so queryString must start with '?' when it
        // carries parameters.
        Request.Builder reqBuilder = new Request.Builder();
        //设置请求远程端点Url，必须指定为完整Url
        reqBuilder.url(uri + queryString);

        // 增加请求参数
        RequestBody requestBody = ApiParams.emptyRequestBody();
        reqBuilder.method("POST", requestBody);

        //设置请求表头
        reqBuilder.headers(buildHeaders(defaultHeaders()));
        final Request request = reqBuilder.build();

        final Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(call, e, callback);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                // The body is read on OkHttp's worker thread, which keeps network I/O off the main
                // thread; only the finished string is passed to the handler.
                final String responseContent = response.body().string();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (null == callback) {
                                return;
                            }
                            if (!response.isSuccessful()) {
                                callback.onFailure(response.code(), response.message());
                                return;
                            }

                            // A POST success always reports code 1, whereas get reports 200, so
                            // callers comparing codes must know which method they used.
                            callback.onSuccess(1, responseContent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs on every path, including the early returns, so the response is
                            // closed and the call cancelled once the callback is done.
                            if (response.body() != null) {
                                response.body().close();
                            }

                            call.cancel();
                        }
                    }
                });

            }
        });

    }

    /**
     * Carries only the exception message to the main thread, and the call is cancelled only when a
     * callback exists.
     */
    private void notifyFailure(final Call call, IOException e, final ResultCallback callback) {

        final String errorMsg = e.getMessage();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != callback) {
                    callback.onFailure(-1, errorMsg);
                    if (null != call) {
                        call.cancel();
                    }
                }
            }
        });

    }

    // 返回值的回调
    public interface ResultCallback {
        /**
         * Both methods are invoked on the main thread through mainHandler.
         */
        void onSuccess(int code, String responseContent);

        void onFailure(int code, String errorMsg);
    }

    // 发送get请求
    public void get(String uri, String queryString, final ResultCallback callback) {

        Request.Builder reqBuilder = new Request.Builder();
        //设置请求远程端点Url，必须指定为完整Url
        reqBuilder.url(uri + queryString);

        //设置请求表头
        reqBuilder.headers(buildHeaders(defaultHeaders()));

        final Request request = reqBuilder.build();

        final Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                final String errorMsg = e.getMessage();
                // Unlike post, get logs the error and cancels the call even when no callback is
                // supplied.
                Logger.logInfoTag("error:" + errorMsg);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != callback) {
                            callback.onFailure(-1, errorMsg);
                        }
                        call.cancel();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                final String responseContent = response.body().string();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (null == callback) {
                                return;
                            }
                            if (!response.isSuccessful()) {
                                callback.onFailure(response.code(), response.message());
                                return;
                            }
                            callback.onSuccess(200, responseContent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (response.body() != null) {
                                response.body().close();
                            }

                            call.cancel();
                        }
                    }
                });
            }
        });
    }
}
