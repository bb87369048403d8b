package com.hx.health.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Base of every request callback: parseNetworkResponse runs on the network thread, onResponse,
 * onError and inProgress on the main thread (OkHttpUtils delivers them).
 */
public abstract class Callback<T> {
    public void inProgress(float progress, long total, int id) {
    }

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
