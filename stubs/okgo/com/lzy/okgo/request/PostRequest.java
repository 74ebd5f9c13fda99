// Stand-in for OkGo 3.x's PostRequest: a form-encoded POST.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected RequestBody generateRequestBody() {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, List<String>> entry : params.entrySet()) {
            for (String value : entry.getValue()) {
                // A null value is sent as an empty field, while OkGo's own params never store a
                // null value.
                builder.add(entry.getKey(), value == null ? "" : value);
            }
        }
        return builder.build();
    }
}
