// Stand-in for an internal log class of the NetEase player SDK: writes to the Android log.
package com.netease.neliveplayer.util.b;

import android.util.Log;

public class a {

    public static void a(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void c(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.w(tag, msg);
    }
}
