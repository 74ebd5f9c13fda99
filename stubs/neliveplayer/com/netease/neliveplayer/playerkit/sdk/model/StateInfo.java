// Stand-in for the NetEase player kit's StateInfo (only used as a parameter type here).
package com.netease.neliveplayer.playerkit.sdk.model;

public class StateInfo {
}
