// Stand-in for the Umeng push SDK's PushAgent (a push service, not rebuilt): no device registration, so the
// registration id is empty; it keeps the message handler the app sets, so a push can be handed to it.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static final PushAgent INSTANCE = new PushAgent();

    private UmengMessageHandler messageHandler;

    private PushAgent() {
    }

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Always empty here; the Umeng SDK returns the device token after registration.
     */
    public String getRegistrationId() {
        return "";
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setMessageHandler(UmengMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }
}
