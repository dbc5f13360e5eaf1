/*
 * Fixed sets of course-card layout numbers, each holding an image type, a left view width, a right
 * view width weight, a view height and a layout way, read through getters. The constructor takes
 * the weight third and the height fourth, e.g. BOOK_COVER gives image type 1, left width 126,
 * weight 1, height 102 and layout way 0.
 */
package com.cydetec.zhidao.module.discovery.view.card;

public enum CourseCardParams {
    COMMON_COVER(1, 126, 1, 88, 0),
    COMMON_NEW_COVER(1, 106, 1, 88, 3),
    VERTICAL_COVER(2, 100, 1, 139, 0),
    SQUARE_COVER(1, 82, 1, 88, 0),
    MASTER_COVER(3, 82, 1, 88, 0),
    // 横排根据内容自适应
    HORIZONTAL_LAYOUT_COVER(1, 96, -2, -2, 1),
    BOOK_NEW_COVER(1, 106, 1, 104, 4),
    // 书课本
    BOOK_COVER(1, 126, 1, 102, 0),
    // 书课本（楼层）
    BOOK_FLOOR_COVER(1, 65, 1, 90, 0);

    private int imgType;
    private int leftViewWidth;
    private int viewHeight;
    private int layoutWay;
    private int rightViewWidthWeight;

    /**
     * The argument order differs from the field order, so new constants must put the weight before
     * the height.
     */
    CourseCardParams(int imgType, int leftViewWidth, int rightViewWidthWeight, int viewHeight, int layoutWay) {
        this.imgType = imgType;
        this.leftViewWidth = leftViewWidth;
        this.rightViewWidthWeight = rightViewWidthWeight;
        this.viewHeight = viewHeight;
        this.layoutWay = layoutWay;
    }


    public int getImgType() {
        return imgType;
    }

    public int getLeftViewWidth() {
        return leftViewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public int getLayoutWay() {
        return layoutWay;
    }

    public int getRightViewWidthWeight() {
        return rightViewWidthWeight;
    }
}
