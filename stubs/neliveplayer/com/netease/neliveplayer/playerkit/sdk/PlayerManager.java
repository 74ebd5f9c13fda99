// Stand-in for the NetEase player kit's PlayerManager: builds the stand-in player (see LivePlayerImpl).
package com.netease.neliveplayer.playerkit.sdk;

import android.content.Context;

import com.netease.neliveplayer.playerkit.core.player.LivePlayerImpl;
import com.netease.neliveplayer.playerkit.sdk.model.VideoOptions;

public class PlayerManager {

    public static VodPlayer buildVodPlayer(Context context, String videoPath, VideoOptions options) {
        return new LivePlayerImpl(context, videoPath, options);
    }
}
