// Stand-in for an internal class of the NetEase player SDK: hands out a Handler on a background thread of
// the given name, one thread per name.
package com.netease.neliveplayer.util.d;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;
import java.util.Map;

public class a {

    private static final a INSTANCE = new a();

    private final Map<String, Handler> handlers = new HashMap<>();

    public static a a() {
        return INSTANCE;
    }

    public synchronized Handler a(String name) {
        Handler handler = handlers.get(name);
        if (handler == null) {
            HandlerThread thread = new HandlerThread(name);
            thread.start();
            handler = new Handler(thread.getLooper());
            handlers.put(name, handler);
        }
        return handler;
    }
}
