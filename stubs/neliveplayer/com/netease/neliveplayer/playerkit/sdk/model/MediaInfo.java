// Stand-in for the NetEase player kit's MediaInfo: what the player reports once prepared.
package com.netease.neliveplayer.playerkit.sdk.model;

public class MediaInfo {

    private final String videoDecoderMode;

    public MediaInfo(String videoDecoderMode) {
        this.videoDecoderMode = videoDecoderMode;
    }

    /** "MediaCodec" for hardware decoding, "software" otherwise. */
    public String getVideoDecoderMode() {
        return videoDecoderMode;
    }
}
