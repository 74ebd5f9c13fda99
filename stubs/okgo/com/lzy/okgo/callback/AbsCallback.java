// Stand-in for OkGo 3.x's AbsCallback: onStart, onSuccess/onError and onFinish run on the main thread,
// convertResponse on the network thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class AbsCallback<T> {

    public void onStart(Request<T, ?> request) {
    }

    public abstract void onSuccess(Response<T> response);

    /**
     * Does nothing here, while OkGo's AbsCallback prints the failure's stack trace.
     */
    public void onError(Response<T> response) {
    }

    public void onFinish() {
    }

    public abstract T convertResponse(okhttp3.Response response) throws Throwable;
}
