/*
 * Stand-in for the Tencent LiteAV player's texture render view (a renderer, not available here): a plain
 * TextureView on which nothing is drawn.
 */
package com.tencent.liteav.txcvodplayer.renderer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class TextureRenderView extends TextureView {
    public TextureRenderView(Context context) {
        super(context);
    }

    public TextureRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
