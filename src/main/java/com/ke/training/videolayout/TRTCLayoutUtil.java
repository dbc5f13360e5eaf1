/*
 * Builds lists of RelativeLayout.LayoutParams for video views: either one full-screen slot plus
 * two columns of small floating tiles, or an even 2x2 or 3x3 grid. Each method works from the
 * parent's pixel size and fixed sizes passed through UIUtils.getPx, and returns a fresh list whose
 * index is the slot position, so callers must pair the list order with their views. The grids keep
 * padding on every side and reserve a bottom tab strip.
 */
package com.ke.training.videolayout;

import android.widget.RelativeLayout;

import com.cydetec.zhidao.base.util.UIUtils;

import java.util.ArrayList;

public class TRTCLayoutUtil {
    /**
     * Returns nine params: index 0 fills the parent, 1 to 4 stack down the right edge and 5 to 8
     * down the left edge. No alignment rules are set, so each tile is placed only by its left and
     * top margins from the parent's top-left corner.
     */
    public static ArrayList<RelativeLayout.LayoutParams> initFloatParamList(int currentWidth, int currentHeight) {
        ArrayList<RelativeLayout.LayoutParams> floatParamlist = new ArrayList<>();
        floatParamlist.add(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        int spacing = UIUtils.getPx(10);
        int paddingRight = UIUtils.getPx(20);
        int topSpace = UIUtils.getPx(166);
        int floatWidth = UIUtils.getPx(90);
        int floatHeight = UIUtils.getPx(124);
        for (int i = 0; i < 4; i++) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(floatWidth, floatHeight);
            // The tile's right edge sits paddingRight in from the parent's right edge, taking
            // currentWidth as the parent's width.
            params.leftMargin = currentWidth - paddingRight - floatWidth;
            // Each row moves down by one tile height plus one spacing; were getPx the identity, i
            // = 2 would give 166 + 2*10 + 2*124 = 434.
            params.topMargin = topSpace + spacing * i + floatHeight * i;
            floatParamlist.add(params);
        }
         for (int i = 0; i < 4; i++) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(floatWidth, floatHeight);
            // The left column uses the same heights as the right one, indented paddingRight from
            // the left edge.
            params.leftMargin = paddingRight;
            params.topMargin = topSpace + spacing * i + floatHeight * i;
             floatParamlist.add(params);
        }
         return floatParamlist;
    }



    /**
     * Returns four cells in row-major order: top-left, top-right, bottom-left, bottom-right. The
     * top row is pinned to the parent's top and the bottom row to its bottom, so each row is
     * placed from its own edge.
     */
    public static ArrayList<RelativeLayout.LayoutParams> initGrid4Param(int currentWidth, int currentHeight) {
        int padding = UIUtils.getPx(20);
        int bottomTabLayoutHeight = UIUtils.getPx(40);
        // This small extra is added to right-column and bottom-row cells to cover the pixel that
        // integer division can drop between neighbours.
        int gird_one_one_width_height = UIUtils.getPx(0.5f);

        ArrayList<RelativeLayout.LayoutParams> layoutParams = new ArrayList<>();
        int widthAllPadding = padding * 2;
        // Integer division: with a 1081 px width and 60 px padding, (1081 - 120) / 2 = 480, so two
        // cells fill 960 of 961 pixels, and the widened right cell hides the gap.
        int a = (currentWidth - widthAllPadding) / 2;
        int b = (currentHeight - widthAllPadding - bottomTabLayoutHeight) / 2;
        // 如果有底部的按钮区域：
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(a, b);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams1.topMargin = padding;
        layoutParams1.leftMargin = padding;

        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(a + gird_one_one_width_height, b);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams2.topMargin = padding;
        layoutParams2.rightMargin = padding;

        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(a, b + gird_one_one_width_height);
        layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Bottom cells sit above the padding plus the tab strip, which keeps the tab area clear of
        // video.
        layoutParams3.bottomMargin = padding + bottomTabLayoutHeight;
        layoutParams3.leftMargin = padding;

        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(a + gird_one_one_width_height, b + gird_one_one_width_height);
        layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams4.bottomMargin = padding + bottomTabLayoutHeight;
        layoutParams4.rightMargin = padding;


        layoutParams.add(layoutParams1);
        layoutParams.add(layoutParams2);
        layoutParams.add(layoutParams3);
        layoutParams.add(layoutParams4);

        return layoutParams;
    }
    /**
     * Returns nine cells in row-major order, using the same padding, tab strip and rounding extra
     * as the four-cell grid.
     */
    public static ArrayList<RelativeLayout.LayoutParams> initGrid9Param(int currentWidth, int currentHeight) {
        int padding = UIUtils.getPx(20);
        int bottomTabLayoutHeight = UIUtils.getPx(40);
        int gird_one_one_width_height = UIUtils.getPx(0.5f);

        ArrayList<RelativeLayout.LayoutParams> layoutParams = new ArrayList<>();

        int widthAllPadding = padding * 2;
        // Thirds can drop up to two pixels per axis; for example, (1001 - 40) / 3 = 320 leaves one
        // of the 961 pixels unfilled.
        int a = (currentWidth - widthAllPadding) / 3;
        int b = (currentHeight - widthAllPadding - bottomTabLayoutHeight) / 3;

        // 第一排：
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(a, b);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams1.topMargin = padding;
        layoutParams1.leftMargin = padding;

        // 由于漏1像素，需要在居中的View外围进行补充1PX，否则直接居中会出现漏的1像素的space
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(a + gird_one_one_width_height, b);
        layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams2.topMargin = padding;

        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(a + gird_one_one_width_height, b);
        layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams3.topMargin = padding;
        layoutParams3.rightMargin = padding;

        // 第二排
        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(a, b + gird_one_one_width_height);
        layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The middle row has no parent edge to align to, so it is offset from the top by padding
        // plus one cell height, which puts it directly under the first row.
        layoutParams4.topMargin = padding + b;
        layoutParams4.leftMargin = padding;

        RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(a + gird_one_one_width_height, b + gird_one_one_width_height);
        // Even without ALIGN_PARENT_TOP, RelativeLayout places this cell from the top by default,
        // so the top margin alone puts it in the middle row.
        layoutParams5.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams5.topMargin = padding + b;

        RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(a + gird_one_one_width_height, b + gird_one_one_width_height);
        layoutParams6.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams6.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams6.topMargin = padding + b;
        layoutParams6.rightMargin = padding;

        // 第三排：
        RelativeLayout.LayoutParams layoutParams7 = new RelativeLayout.LayoutParams(a, b + gird_one_one_width_height);
        layoutParams7.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams7.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The bottom row is anchored to the bottom edge, so height lost to the division falls
        // between the middle and bottom rows; the extra added to their heights is there to cover
        // it.
        layoutParams7.bottomMargin = padding + bottomTabLayoutHeight;
        layoutParams7.leftMargin = padding;

        RelativeLayout.LayoutParams layoutParams8 = new RelativeLayout.LayoutParams(a + gird_one_one_width_height, b + gird_one_one_width_height);
        layoutParams8.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams8.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams8.bottomMargin = padding + bottomTabLayoutHeight;

        RelativeLayout.LayoutParams layoutParams9 = new RelativeLayout.LayoutParams(a + gird_one_one_width_height, b + gird_one_one_width_height);
        layoutParams9.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams9.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams9.bottomMargin = padding + bottomTabLayoutHeight;
        layoutParams9.rightMargin = padding;

        layoutParams.add(layoutParams1);
        layoutParams.add(layoutParams2);
        layoutParams.add(layoutParams3);
        layoutParams.add(layoutParams4);
        layoutParams.add(layoutParams5);
        layoutParams.add(layoutParams6);
        layoutParams.add(layoutParams7);
        layoutParams.add(layoutParams8);
        layoutParams.add(layoutParams9);
        return layoutParams;
    }
}
