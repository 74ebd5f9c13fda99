// Stand-in for the Umeng share SDK's WXCallbackActivity (WeChat sign-in callback, not rebuilt): it has no
// screen of its own and closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
