// Stand-in for the NetEase player kit's VideoBufferStrategy.
package com.netease.neliveplayer.playerkit.sdk.model;

public enum VideoBufferStrategy {
    ANTI_JITTER
}
