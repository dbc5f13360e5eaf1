// Stand-in for the GuideView library (com.blog.www.guideview, a step-by-step guide overlay), which no
// registry serves: a plain replacement, written from this app's callers.
package com.blog.www.guideview;

import android.view.LayoutInflater;
import android.view.View;

/**
 * A piece of a guide shown next to the highlighted view.
 * Anchor (which side of the target the piece sits on): 1 left, 2 top, 3 right, 4 bottom, 5 over it.
 * Fit position (how it lines up along that side): 16 centred, 32 start edges aligned, 48 end edges aligned.
 * Offsets are in dp.
 */
public interface Component {

    View getView(LayoutInflater inflater);

    int getAnchor();

    int getFitPosition();

    int getXOffset();

    int getYOffset();
}
