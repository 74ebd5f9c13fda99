// Stand-in for an internal class of the NetEase player SDK: told (by a.a) whether the device can decode
// H.265 in hardware, which it logs.
package com.netease.neliveplayer;

import android.util.Log;

public class e {

    public static void a(boolean supportH265) {
        Log.i("NEMediaWhiteList", "H.265 hardware decoding: " + supportH265);
    }
}
