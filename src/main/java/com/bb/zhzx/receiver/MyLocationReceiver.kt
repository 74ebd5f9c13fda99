/*
 * Relays location broadcasts onto RxBus. An intent with action intent_action_location has its
 * city, latitude and longitude string extras copied into a LocationBean, which is posted under the
 * tag Receiver_Location.
 */
package com.bb.zhzx.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.bb.zhzx.bean.LocationBean
import com.hwangjr.rxbus.RxBus

class MyLocationReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        // A broadcast without an intent is ignored.
        if (null == intent) {
            return
        }
        when (intent.action) {
            "intent_action_location" -> {
                RxBus.get().register(this)
                val entity = LocationBean()
                // getStringExtra gives null for a missing extra, so any of the three fields may be
                // null.
                entity.city = intent.getStringExtra("intent_data_location_city")
                entity.latitude = intent.getStringExtra("intent_data_location_latitude")
                entity.longitude = intent.getStringExtra("intent_data_location_longitude")
                RxBus.get().post ("Receiver_Location", entity)
            }
        }
    }
}
