// Stand-in for the NetEase player SDK's NELivePlayer: the nested listener and raw-data types the app names.
package com.netease.neliveplayer.sdk;

import java.util.List;

public interface NELivePlayer {

    class NEVideoRawData {
    }

    class NEAudioRawData {
    }

    interface OnCurrentSyncTimestampListener {
        void onCurrentSyncTimestamp(long timestamp);
    }

    interface OnCurrentSyncContentListener {
        void onCurrentSyncContent(List<String> content);
    }
}
