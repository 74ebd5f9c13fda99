// Stand-in for the Alipay SDK's PayTask (a billing service, not rebuilt): no Alipay app or server is
// reached, so every payment comes back unpaid, as cancelled by the user (resultStatus 6001).
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * orderInfo and showLoading are ignored, unlike in the SDK.
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
