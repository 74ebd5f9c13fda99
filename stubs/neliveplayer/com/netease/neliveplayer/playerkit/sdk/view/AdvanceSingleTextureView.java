// Stand-in for the NetEase player kit's AdvanceSingleTextureView: the TextureView a player renders into.
// The stand-in player decodes nothing, so the view stays blank.
package com.netease.neliveplayer.playerkit.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class AdvanceSingleTextureView extends TextureView {

    public AdvanceSingleTextureView(Context context) {
        super(context);
    }

    public AdvanceSingleTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Lets go of the player's output surface; the stand-in player never takes one, so nothing is held. */
    public void releaseSurface() {
    }
}
