/*
 * Asks a remote service which hardware decoders to use for the 264 and 265 formats, keeps the
 * answer and reports device details back. Callers get the singleton from a(), set its Context c,
 * then run a_2 with the query URL. onPostExecute parses the reply on the main thread, sets a_3,
 * b_3 and the state d_3, and passes values to b.a. On success it also posts b(), which uploads
 * c()'s JSON; the h264 and h265 codes in that JSON depend on d_3.
 */
package com.netease.neliveplayer.a;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.netease.neliveplayer.e;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class a {
    /**
     * a() creates this lazily with double-checked locking; the private constructor leaves a() as
     * the only way to get an instance.
     */
    private static a f = null;

    /**
     * The task reads this when it builds the request body and when it stores results, so it must
     * be set before a_2 runs.
     */
    public Context c = null;

    private final String g = "http://sdk.ks-live.com:8989/api/CanHWDecode/2017-01-01";
    private String h;
    private String i;
    /**
     * Set true when the reply carries a non-empty HwDec264 name, and b_3 likewise for HwDec265;
     * nothing here sets either back to false.
     */
    public boolean a_3 = false;
    public boolean b_3 = false;
    // 10：未获取，12：已获取结果，13：获取失败
    public int d_3 = 10;

    public a_2 e_3 = null;

    public static a a() {
        if (a.f == null) {
            synchronized (a.class) {
                if (a.f == null) {
                    a.f = new a();
                }
            }
        }
        return a.f;
    }

    private a() {
    }

    public final class a_2 extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            StringBuilder response = null;
            BufferedReader in = null;
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) (new URL(params[0]))
                        .openConnection();
                conn.setConnectTimeout(3000);
                conn.setReadTimeout(3000);
                // 设置请求方式
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setRequestProperty("Content-Type","application/json");
                String body = d.a(a.this.c);
                OutputStream os = conn.getOutputStream();
                os.write(body.getBytes());
                os.flush();
                // Only a 200 reply is read. A code of 400 or more marks failure here. Any other
                // code, such as 302, just returns null, and onPostExecute then marks failure as
                // well.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    response = new StringBuilder();
                    // 使用输入流来读取HTTP响应
                    in = new BufferedReader(new InputStreamReader(
                            conn.getInputStream()));
                    String line;
                    while ((line = in.readLine()) != null) {
                        response.append(line);
                    }
                    return response.toString();
                } else if (conn.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
                    a.this.d_3 = 13;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String res) {
            if (TextUtils.isEmpty(res)) {
                a.this.d_3 = 13;
            }
            else {
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // Data is read as text and parsed again, so it may be either a nested object
                    // or a JSON string holding one.
                    JSONObject resData = new JSONObject(jsonObject.getString("Data"));

                    if (resData.getInt("RetCode") != 0) {
                        a.this.d_3 = 13;
                        e.a(a.this.b_3);
                        return;
                    }
                    // getString throws when a key is absent, so both keys must be present, though
                    // they may be empty. A missing one lands in the catch with state 13.
                    a.this.h = resData.getString("HwDec264");
                    a.this.i = resData.getString("HwDec265");
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    a.this.d_3 = 13;
                    e.a(a.this.b_3);
                    return;
                }

                // Example: HwDec264 "X" with HwDec265 "" sets a_3 true and leaves b_3 as it was,
                // and only ksy_264_name is passed to b.a.
                if (!TextUtils.isEmpty(a.this.h)) {
                    a.this.a_3 = true;
                    b.a(a.this.c, "ksy_264_name", a.this.h);
                }

                if (!TextUtils.isEmpty(a.this.i)) {
                    a.this.b_3 = true;
                    b.a(a.this.c, "ksy_265_name", a.this.i);
                }

                b.a(a.this.c, "ksy_support_h264", a.this.a_3);
                b.a(a.this.c, "ksy_support_h265", a.this.b_3);
                b.a(a.this.c, "ksy_is_get_result", true);
                // Set before b() is posted so that c() encodes the flags as 1 or 0 instead of 2.
                a.this.d_3 = 12;
                // 通过线程上报数据
                com.netease.neliveplayer.util.d.a.a().a("Default").post(new Runnable() {
                    @Override
                    public void run() {
                        a.b();
                    }
                });
            }
            // Reached on the success and failure paths; the refused and unreadable replies call it
            // before they return.
            e.a(a.this.b_3);
        }
    }

    public static void b() {
        com.netease.neliveplayer.util.b.a.a("NEMediaWhiteList", "send HW White ");
        try {
            JSONObject deviceOb = c();
            String data = deviceOb.toString();
            // JSONObject.toString writes '/' as '\/'; this replace restores plain slashes before
            // upload.
            data = data.replace("\\/", "/");
            String urlString = "http://sdkrules.live.126.net/sdk/h265WhiteList/uploadRecord";
            HttpURLConnection conn = (HttpURLConnection) new URL(urlString).openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            OutputStream dataOutputStream = conn.getOutputStream();
            dataOutputStream.write(data.getBytes());
            // The reply body is not read. Only the status code is logged, and a non-200 code is
            // neither retried nor raised.
            int rc = conn.getResponseCode();
            if (rc == HttpURLConnection.HTTP_OK) {
                com.netease.neliveplayer.util.b.b.a("NEMediaWhiteList", "send HW White finished,data:" + data);
            }
            com.netease.neliveplayer.util.b.a.a("NEMediaWhiteList", "send HW White , response: " + rc);
        } catch (IOException e1) {
            com.netease.neliveplayer.util.b.a.c("NEMediaWhiteList", "send HW White , recv code is error: " + e1.getMessage());
        } catch (Exception e2) {
            com.netease.neliveplayer.util.b.a.c("NEMediaWhiteList", "send HW White , recv code is error2: " + e2.getMessage());
        }
    }

    /**
     * Builds the upload report. Example: d_3 of 12 with a_3 true and b_3 false gives h264 1 and
     * h265 0. Any other d_3, such as 10 before a reply or 13 after a failure, gives 2 for both.
     */
    public static JSONObject c() {
        JSONObject resultOb = new JSONObject();
        try {
            resultOb.put("model", Build.MODEL);
            resultOb.put("osversion", Build.VERSION.RELEASE);

            JSONArray ar = d.c();
            // On an empty array get(0) throws JSONException, which skips every later put; the
            // catch below then returns an object missing those keys.
            if (ar != null && ar.get(0) != null) {
                resultOb.put("avcinfo", ar.get(0).toString());
            } else {
                resultOb.put("avcinfo", "");
            }

            ar = d.b();
            if (ar != null && ar.get(0) != null) {
                resultOb.put("hevcinfo", ar.get(0).toString());
            } else {
                resultOb.put("hevcinfo", "");
            }
            resultOb.put("rominfo", d.a());
            resultOb.put("h264", a().d_3 != 12 ? 2 : (a().a_3 ? 1 : 0));
            resultOb.put("h265", a().d_3 != 12 ? 2 : (a().b_3 ? 1 : 0));
        } catch (JSONException excp) {
            com.netease.neliveplayer.util.b.a.d("NEMediaWhiteList", "build Hwdec Url info json object exception, e=" + excp.getMessage());
        }
        return resultOb;
    }
}
