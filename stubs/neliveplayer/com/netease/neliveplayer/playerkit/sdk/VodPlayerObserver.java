// Stand-in for the NetEase player kit's VodPlayerObserver: player events, reported on the main thread.
package com.netease.neliveplayer.playerkit.sdk;

import com.netease.neliveplayer.playerkit.sdk.model.MediaInfo;
import com.netease.neliveplayer.playerkit.sdk.model.StateInfo;
import com.netease.neliveplayer.sdk.NELivePlayer;

public interface VodPlayerObserver {

    void onCurrentPlayProgress(long currentPosition, long duration, float cachedPosition, long pts);

    void onSeekCompleted();

    void onCompletion();

    void onAudioVideoUnsync();

    void onNetStateBad();

    void onDecryption(int result);

    void onPreparing();

    void onPrepared(MediaInfo mediaInfo);

    void onError(int what, int extra);

    void onFirstVideoRendered();

    void onFirstAudioRendered();

    void onBufferingStart();

    void onBufferingEnd();

    void onBuffering(int percent);

    void onHardwareDecoderOpen();

    void onStateChanged(StateInfo stateInfo);

    void onVideoFrameFilter(NELivePlayer.NEVideoRawData videoRawData);

    void onAudioFrameFilter(NELivePlayer.NEAudioRawData audioRawData);

    void onHttpResponseInfo(int code, String header);
}
