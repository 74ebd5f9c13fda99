// Stand-in for an internal class of the NetEase player SDK: describes this device for a.a's
// hardware-decoder query and report (request body, decoder lists, ROM name).
package com.netease.neliveplayer.a;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class d {

    /** JSON body of the query: device model, brand, Android version and app package. */
    public static String a(Context context) {
        JSONObject body = new JSONObject();
        try {
            body.put("model", Build.MODEL);
            body.put("brand", Build.BRAND);
            body.put("osversion", Build.VERSION.RELEASE);
            body.put("package", context.getPackageName());
        } catch (JSONException e) {
            // the values are plain strings, so put does not fail
        }
        return body.toString();
    }

    /** Names of the device's H.265 (HEVC) video decoders. */
    public static JSONArray b() {
        return decoders("video/hevc");
    }

    /** Names of the device's H.264 (AVC) video decoders. */
    public static JSONArray c() {
        return decoders("video/avc");
    }

    /** The build the device runs. */
    public static String a() {
        return Build.DISPLAY;
    }

    private static JSONArray decoders(String mimeType) {
        JSONArray names = new JSONArray();
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mimeType)) {
                    names.put(info.getName());
                    break;
                }
            }
        }
        return names;
    }
}
