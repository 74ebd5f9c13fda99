// Stand-in for the NetEase player kit's VodPlayer: the calls VodFragment and PlayerService make on a player.
package com.netease.neliveplayer.playerkit.sdk;

import android.graphics.Bitmap;
import android.view.View;

import com.netease.neliveplayer.playerkit.sdk.model.VideoScaleMode;

public interface VodPlayer {

    /** renderView is an AdvanceSingleTextureView or AdvanceSurfaceView; null detaches the current one. */
    void setupRenderView(View renderView, VideoScaleMode scaleMode);

    void registerPlayerObserver(VodPlayerObserver observer, boolean register);

    void start();

    void pause();

    void stop();

    void seekTo(long position);

    boolean isPlaying();

    /** Milliseconds; 0 while the length is unknown. */
    long getDuration();

    /** Milliseconds. */
    long getCurrentPosition();

    void setMute(boolean mute);

    /** The current frame, or null before the player is prepared. */
    Bitmap getSnapshot();

    void onActivityResume(boolean resumeVideo);

    void onActivityStop(boolean pauseVideo);
}
