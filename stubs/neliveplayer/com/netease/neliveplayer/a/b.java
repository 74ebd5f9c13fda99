// Stand-in for an internal class of the NetEase player SDK: saves the hardware-decoder results of a.a in
// the app's shared preferences.
package com.netease.neliveplayer.a;

import android.content.Context;
import android.content.SharedPreferences;

public class b {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("neliveplayer_hw_decode", Context.MODE_PRIVATE);
    }

    public static void a(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static void a(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }
}
