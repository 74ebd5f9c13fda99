// Stand-in for the NetEase player kit's VideoOptions: the settings a player is built with.
package com.netease.neliveplayer.playerkit.sdk.model;

public class VideoOptions {

    public boolean hardwareDecode;
    /** Keep playing while the activity is stopped. */
    public boolean isPlayLongTimeBackground;
    public boolean isNetReconnect;
    public VideoBufferStrategy bufferStrategy;
}
