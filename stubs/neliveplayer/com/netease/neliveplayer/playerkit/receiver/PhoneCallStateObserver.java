// Stand-in for the NetEase player kit's PhoneCallStateObserver (a device service, not rebuilt): it keeps
// the registered observers of the phone-call state (0 idle, 1 ringing); nothing here watches the telephony
// service, so no state is reported.
package com.netease.neliveplayer.playerkit.receiver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PhoneCallStateObserver {

    private static final PhoneCallStateObserver INSTANCE = new PhoneCallStateObserver();

    private final List<Observer<Integer>> observers = new CopyOnWriteArrayList<>();

    private PhoneCallStateObserver() {
    }

    public static PhoneCallStateObserver getInstance() {
        return INSTANCE;
    }

    public void observeLocalPhoneObserver(Observer<Integer> observer, boolean register) {
        if (register) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            observers.remove(observer);
        }
    }
}
