/*
 * Builds lists of RelativeLayout.LayoutParams that place tiles inside a parent of the given pixel
 * size, one list per arrangement: a full-size entry followed by two columns of four fixed-size
 * tiles, a two-by-two grid, or a three-by-three grid. Sizes come from ScreenUtil2.dp2px, and each
 * list has a fixed order, so the caller matches list index to the view it positions. The methods
 * share no state and can be called in any order.
 */
package app.layout;

import android.widget.RelativeLayout;

import com.cydetec.zhidao.base.util.ScreenUtil2;

import java.util.ArrayList;

public class ItemLayoutFactory {

    /**
     * 1. 左右两边列表
     */

    public static ArrayList<RelativeLayout.LayoutParams> createSideItemParams(int parentWidth, int parentHeight) {
        ArrayList<RelativeLayout.LayoutParams> result = new ArrayList<>();

        // Entry 0 fills the whole parent and the eight tiles follow at indexes 1 to 8, so this
        // list always holds nine params.
        RelativeLayout.LayoutParams paramsForSeat = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        result.add(paramsForSeat);

        int itemGap = ScreenUtil2.dp2px(10);
        int sideMargin = ScreenUtil2.dp2px(20);
        int topGap = ScreenUtil2.dp2px(166);

        int sideItemWidth = ScreenUtil2.dp2px(90);
        int sideItemHeight = ScreenUtil2.dp2px(124);

        // Left margin that puts a tile's right edge sideMargin inside the parent's right edge;
        // e.g. a 1080 px parent with sideMargin 40 and width 180 gives 1080 - 40 - 180 = 860.
        int rightBiasLeft = parentWidth - sideMargin - sideItemWidth;
        // Indexes 1 to 4 form the right column, top to bottom.
        for (int i = 0; i < 4; ++i) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(sideItemWidth, sideItemHeight);
            params.leftMargin = rightBiasLeft;
            // Each row steps down by one tile height plus one gap; with a 1:1 conversion the four
            // rows start at 166, 300, 434 and 568.
            params.topMargin = topGap + sideItemHeight * i + itemGap * i;
            result.add(params);
        }

        // Indexes 5 to 8 repeat the same rows in the left column, sideMargin from the left edge.
        for (int i = 0; i < 4; ++i) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(sideItemWidth, sideItemHeight);
            params.leftMargin = sideMargin;
            params.topMargin = topGap + sideItemHeight * i + itemGap * i;
            result.add(params);
        }

        return result;
    }

    /**
     * 2. 四分格式展示
     */

    public static ArrayList<RelativeLayout.LayoutParams> createFourCornerParams(int parentWidth, int parentHeight) {

        int itemMargin = ScreenUtil2.dp2px(20);
        int spaceBottom = ScreenUtil2.dp2px(40);
        int stroke = ScreenUtil2.dp2px(.5f);

        ArrayList<RelativeLayout.LayoutParams> result = new ArrayList<>();

        int totalGap = itemMargin * 2;
        // Integer division splits the width left after both outer margins; e.g. 1080 wide with a
        // margin of 40 gives (1080 - 80) / 2 = 500.
        int itemWidth = (parentWidth - totalGap) / 2;
        // Height also leaves spaceBottom free below the grid; e.g. 1600 high with margin 40 and
        // spaceBottom 80 gives (1600 - 80 - 80) / 2 = 720.
        int itemHeight = (parentHeight - totalGap - spaceBottom) / 2;

        // List order is top-left, top-right, bottom-left, bottom-right.
        RelativeLayout.LayoutParams topLeftParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        topLeftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        topLeftParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topLeftParams.topMargin = itemMargin;
        topLeftParams.leftMargin = itemMargin;
        result.add(topLeftParams);

        // The extra stroke widens this cell toward the left: with the numbers above the left cell
        // ends at 540, and this one, anchored 40 from the right of 1080, starts at 540 - stroke,
        // so the two overlap by stroke pixels.
        RelativeLayout.LayoutParams topRightParams = new RelativeLayout.LayoutParams(itemWidth + stroke, itemHeight);
        topRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        topRightParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topRightParams.topMargin = itemMargin;
        topRightParams.rightMargin = itemMargin;
        result.add(topRightParams);

        // Bottom cells grow upward by stroke in the same way, so in the example their top sits at
        // 760 - stroke, just above where the top row ends at 760.
        RelativeLayout.LayoutParams bottomLeftParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight + stroke);
        bottomLeftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        bottomLeftParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Adding spaceBottom makes the bottom row end itemMargin + spaceBottom above the parent's
        // bottom, 120 in the example.
        bottomLeftParams.bottomMargin = itemMargin + spaceBottom;
        bottomLeftParams.leftMargin = itemMargin;
        result.add(bottomLeftParams);

        RelativeLayout.LayoutParams bottomRightParams = new RelativeLayout.LayoutParams(itemWidth + stroke, itemHeight + stroke);
        bottomRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bottomRightParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomRightParams.bottomMargin = itemMargin + spaceBottom;
        bottomRightParams.rightMargin = itemMargin;
        result.add(bottomRightParams);

        return result;
    }

    /**
     * 3. 九宫格方式展示
     */

    public static ArrayList<RelativeLayout.LayoutParams> createNineGridParams(int parentWidth, int parentHeight) {

        int itemMargin = ScreenUtil2.dp2px(20);
        int spaceBottom = ScreenUtil2.dp2px(40);
        int stroke = ScreenUtil2.dp2px(.5f);

        ArrayList<RelativeLayout.LayoutParams> result = new ArrayList<>();

        int totalGap = itemMargin * 2;
        // Same split as the four-corner layout but into thirds; e.g. (1080 - 80) / 3 = 333, with
        // the remainder dropped.
        int itemWidth = (parentWidth - totalGap) / 3;
        // e.g. (1600 - 80 - 80) / 3 = 480, so the top row spans 40 to 520.
        int itemHeight = (parentHeight - totalGap - spaceBottom) / 3;

        // List order is row by row, left to right: indexes 0 to 2 top, 3 to 5 middle, 6 to 8
        // bottom.
        RelativeLayout.LayoutParams topLeftParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        topLeftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        topLeftParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topLeftParams.topMargin = itemMargin;
        topLeftParams.leftMargin = itemMargin;
        result.add(topLeftParams);

        RelativeLayout.LayoutParams topCenterParams = new RelativeLayout.LayoutParams(itemWidth + stroke, itemHeight);
        // Center cells get no side margin; CENTER_HORIZONTAL places them in the parent's
        // horizontal middle, whatever the outer margins are.
        topCenterParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        topCenterParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topCenterParams.topMargin = itemMargin;
        result.add(topCenterParams);

        RelativeLayout.LayoutParams topRightParams = new RelativeLayout.LayoutParams(itemWidth + stroke, itemHeight);
        topRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        topRightParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topRightParams.topMargin = itemMargin;
        topRightParams.rightMargin = itemMargin;
        result.add(topRightParams);

        RelativeLayout.LayoutParams middleLeftParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight + stroke);
        middleLeftParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        middleLeftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        middleLeftParams.leftMargin = itemMargin;
        // The middle row starts one item height below the top row's start, at 520 in the example,
        // which is where the top row ends.
        middleLeftParams.topMargin = itemMargin + itemHeight;
        result.add(middleLeftParams);

        RelativeLayout.LayoutParams middleCenterParams = new RelativeLayout.LayoutParams(itemWidth + stroke, itemHeight + stroke);
        middleCenterParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // With no vertical rule, RelativeLayout places this cell from the top, so topMargin alone
        // puts it in the middle row.
        middleCenterParams.topMargin = itemMargin + itemHeight;
        result.add(middleCenterParams);

        RelativeLayout.LayoutParams middleRightParams = new RelativeLayout.LayoutParams(itemWidth + stroke, itemHeight + stroke);
        middleRightParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        middleRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        middleRightParams.topMargin = itemMargin + itemHeight;
        middleRightParams.rightMargin = itemMargin;
        result.add(middleRightParams);

        RelativeLayout.LayoutParams bottomLeftParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight + stroke);
        bottomLeftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        bottomLeftParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The bottom row is anchored to the parent's bottom rather than stacked: in the example it
        // ends at 1600 - 120 = 1480, and its height of 480 + stroke puts its top at 1000 - stroke.
        bottomLeftParams.bottomMargin = itemMargin + spaceBottom;
        bottomLeftParams.leftMargin = itemMargin;
        result.add(bottomLeftParams);

        RelativeLayout.LayoutParams bottomCenterParams = new RelativeLayout.LayoutParams(itemWidth + stroke, itemHeight + stroke);
        bottomCenterParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bottomCenterParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomCenterParams.bottomMargin = itemMargin + spaceBottom;
        result.add(bottomCenterParams);

        RelativeLayout.LayoutParams bottomRightParams = new RelativeLayout.LayoutParams(itemWidth + stroke, itemHeight + stroke);
        bottomRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bottomRightParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomRightParams.bottomMargin = itemMargin + spaceBottom;
        bottomRightParams.rightMargin = itemMargin;
        result.add(bottomRightParams);

        return result;
    }
}
