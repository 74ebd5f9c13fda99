// Stand-in for the Umeng push SDK's UmengMessageHandler: receives custom push messages (does nothing itself).
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }
}
