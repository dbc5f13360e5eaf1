package com.ke.live.board;

import androidx.annotation.ColorInt;

public interface OnBoardActionListener {
    /**
     * 添加了白板事件
     *
     * @param id 白板ID
     */
    void onAddBoard(String id);

    /**
     * Despite its name, the parameter carries the brush thickness, as in
     * BoardController.setBrushThin.
     */
    void onBrushThin(int color);


    /**
     * 清空白板内容
     */
    void onClear();

    /**
     * 删除白板
     *
     * @param id
     */
    void onDeleteBoard(String id);

    /**
     * 删除文件
     *
     * @param id
     */
    void onDeleteFile(String id);

    /**
     * 切换到某个白板
     *
     * @param id 指定白板ID
     */
    void onGotoBoard(String id);

    void onGotoFile(String fileId);

    /**
     * 播放下一页
     */
    void onNextBoard();

    /**
     * 下一步动画
     */
    void onNextStep();

    /**
     * 上一页幻灯片
     */
    void onPrevBoard();

    /**
     * 上一步动画
     */
    void onPrevStep();

    /**
     * 重做
     */
    void onRedo();

    /**
     * 重置
     */
    void onReset();

    /**
     * 设置白板缩放
     *
     * @param scale
     */
    void onScale(int scale);

    /**
     * 设置背景颜色
     *
     * @param color
     */
    void onSetBackgroundColore(@ColorInt int color);

    /**
     * 设置背景内容
     *
     * @param url
     */
    void onSetBackgroundH5(String url);

    /**
     * 设置背景内容
     *
     * @param url
     */
    void onSetBackgroundImage(String url);

    /**
     * The packed ARGB int has to be turned into a TEduBoardColor before it can go to
     * setBrushColor.
     */
    void onSetBrushColor(@ColorInt int color);

    /**
     * @param fitMode
     * @see com.tencent.teduboard.TEduBoardController.TEduBoardConstants
     */
    void onSetFitMode(int fitMode);

    /**
     * 设置宽高比
     *
     * @param ratio 比例值
     */
    void onSetRatio(String ratio);

    /**
     * 设置文字颜色
     */
    void onSetTextColor(@ColorInt int color);

    /**
     * 设置文字大小
     */
    void onSetTextSize(int size);

    /**
     * 设置文本风格
     *
     * @param style
     * @see com.tencent.teduboard.TEduBoardController.TEduBoardConstants
     */
    void onSetTextStyle(int style);


    /**
     * 上传指定文件并进行转码
     *
     * @param path
     */
    void onTransCodeFile(String path);

    /**
     * 撤销上一步
     */
    void onUndo();

    /**
     * 设置是否允许绘图
     *
     * @param enable 是否允许绘图
     */
    void setDrawEnable(boolean enable);

    /**
     * 设置数据同步是否启用
     *
     * @param enable
     */
    void onSyncDrawEnable(boolean enable);

    /**
     * The value is passed as the SDK tool type constant, as BoardController.setToolType expects.
     */
    void setToolType(int type);
}
