// Stand-in for OkGo 3.x's request base class: tag, form parameters, and an asynchronous execute whose
// callbacks (except convertResponse) run on the main thread.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.RequestBody;

public abstract class Request<T, R extends Request<T, R>> {

    protected final String url;
    protected Object tag;
    protected final LinkedHashMap<String, List<String>> params = new LinkedHashMap<>();

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return self();
    }

    /** Each key replaces any value already set under it. */
    public R params(Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                params(entry.getKey(), entry.getValue(), true);
            }
        }
        return self();
    }

    /** isReplace false adds one more value under the key, so the form repeats it. */
    public R params(String key, String value, boolean isReplace) {
        List<String> values = params.get(key);
        if (values == null || isReplace) {
            values = new ArrayList<>();
            params.put(key, values);
        }
        values.add(value);
        return self();
    }

    protected abstract RequestBody generateRequestBody();

    public void execute(final AbsCallback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        if (Looper.myLooper() == Looper.getMainLooper()) {
            send(callback, main);
        } else {
            main.post(new Runnable() {
                @Override
                public void run() {
                    send(callback, main);
                }
            });
        }
    }

    private void send(final AbsCallback<T> callback, final Handler main) {
        callback.onStart(this);
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url).post(generateRequestBody());
        if (tag != null) {
            builder.tag(tag);
        }
        Call call = OkGo.getInstance().getOkHttpClient().newCall(builder.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // This stub reports a failed call at once, whereas the library by default retries
                // a call that timed out on the socket, up to three times.
                deliver(callback, new Response<T>(null, e, null), main);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                Response<T> response;
                try {
                    int code = raw.code();
                    // As in the library, a 404 or any 5xx status is an error before
                    // convertResponse runs; this stub reports it as an IOException, where the
                    // library uses its own HttpException.
                    if (code == 404 || code >= 500) {
                        response = new Response<>(null, new IOException("HTTP " + code + " " + raw.message()), raw);
                    } else {
                        response = new Response<>(callback.convertResponse(raw), null, raw);
                    }
                } catch (Throwable e) {
                    response = new Response<>(null, e, raw);
                } finally {
                    raw.close();
                }
                deliver(callback, response, main);
            }
        });
    }

    private void deliver(final AbsCallback<T> callback, final Response<T> response, Handler main) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (response.isSuccessful()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
                callback.onFinish();
            }
        });
    }
}
