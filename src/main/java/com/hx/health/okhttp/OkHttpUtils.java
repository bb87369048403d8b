package com.hx.health.okhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hx.health.dialog.DialogMaker;
import com.hx.health.okhttp.callback.Callback;
import com.hx.health.okhttp.intercepter.RetryInterceptor;
import com.hx.health.okhttp.request.OtherRequest;
import com.hx.health.okhttp.request.RequestCall;
import com.hx.health.utils.MMKUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One OkHttpClient for the app. Requests run asynchronously; a Context shows the progress dialog
 * (the callbacks dismiss it); answers reach the callbacks on the main thread.
 */
public class OkHttpUtils {
    /** System property naming a local base URL (e.g. http://127.0.0.1:8080) that receives every request. */
    public static final String SERVER_PROPERTY = "hx.server";
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=utf-8");
    private static OkHttpUtils instance;
    private final OkHttpClient client;
    private final Executor delivery;

    private OkHttpUtils() {
        client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        String url = chain.request().url().toString();
                        return chain.proceed(chain.request().newBuilder().url(local(url)).build());
                    }
                })
                .addInterceptor(new RetryInterceptor(2))
                .build();
        final Handler handler = new Handler(Looper.getMainLooper());
        delivery = new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };
    }

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) instance = new OkHttpUtils();
        return instance;
    }

    public Executor getDelivery() {
        return delivery;
    }

    /**
     * The address with scheme, host and port of the hx.server property (path and query kept), or
     * the address itself when the property is not set.
     */
    public static String local(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) return url;
        HttpUrl base = HttpUrl.get(server);
        String local = HttpUrl.get(url).newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build().toString();
        // A bare host (an SDK endpoint) stays without the trailing "/".
        return url.endsWith("/") || !local.endsWith("/") ? local : local.substring(0, local.length() - 1);
    }

    /** POST of JSON text to the app server, with the login cookie. */
    public static void postStringRequest(String url, String content, Context context, Callback callback) {
        send("POST", url, content, MMKUtils.getString(MMKUtils.COOKIE), context, callback);
    }

    /** POST of JSON text to the cookbook service (another host: no login cookie). */
    public static void postStringRequestFood(String url, String content, Context context, Callback callback) {
        send("POST", url, content, null, context, callback);
    }

    /** POST of JSON text to a third-party service, without cookie or progress dialog. */
    public static void postStringRequestThrid(String url, String content, Callback callback) {
        send("POST", url, content, null, null, callback);
    }

    /** GET from the app server, with the login cookie. */
    public static void getWithStringRequest(String url, Context context, Callback callback) {
        send("GET", url, null, MMKUtils.getString(MMKUtils.COOKIE), context, callback);
    }

    /** GET with the given cookie (the mirror service session). */
    public static void getWithStringRequest(String cookie, String url, Context context, Callback callback) {
        send("GET", url, null, cookie, context, callback);
    }

    private static void send(String method, String url, String content, String cookie, Context context, Callback callback) {
        Map<String, String> headers = new HashMap<>();
        if (cookie != null && !cookie.isEmpty()) headers.put("Cookie", cookie);
        RequestBody body = content == null ? null : RequestBody.create(MEDIA_TYPE_JSON, content);
        if (context != null) DialogMaker.showProgressDialog(context);
        new OtherRequest(body, null, method, url, null, null, headers, 0).build().execute(callback);
    }

    /**
     * Sends the call; a non-2xx answer or a parse exception goes to onError.
     */
    public void execute(RequestCall requestCall, final Callback callback) {
        final int id = requestCall.getId();
        client.newCall(requestCall.getRequest()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailResult(call, e, callback, id);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        sendFailResult(call, new IOException("response code " + response.code()), callback, id);
                        return;
                    }
                    final Object result = callback.parseNetworkResponse(response, id);
                    delivery.execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, id);
                        }
                    });
                } catch (Exception e) {
                    sendFailResult(call, e, callback, id);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void sendFailResult(final Call call, final Exception e, final Callback callback, final int id) {
        delivery.execute(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }
}
