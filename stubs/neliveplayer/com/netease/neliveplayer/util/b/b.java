// Stand-in for an internal log class of the NetEase player SDK: writes to the Android log.
package com.netease.neliveplayer.util.b;

import android.util.Log;

public class b {

    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }
}
