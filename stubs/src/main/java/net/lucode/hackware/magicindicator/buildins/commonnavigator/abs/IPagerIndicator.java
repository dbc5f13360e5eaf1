// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator, served only by JitPack):
// the mark under the chosen title: it is given the titles' places and the page chosen.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {
    void onPageSelected(int position);

    void onPositionDataProvide(List<Rect> titlePositions);
}
