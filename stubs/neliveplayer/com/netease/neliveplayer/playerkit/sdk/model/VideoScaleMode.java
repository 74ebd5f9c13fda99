// Stand-in for the NetEase player kit's VideoScaleMode.
package com.netease.neliveplayer.playerkit.sdk.model;

public enum VideoScaleMode {
    NONE,
    FIT,
    FULL
}
