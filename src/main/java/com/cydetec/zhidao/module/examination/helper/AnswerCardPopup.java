/*
 * A popup whose whole content is one ExamAnswerSheetView. Callers create it once, call one bind
 * overload to set the mode and the data, then show it. The practice overload takes a list of
 * questions and the exam overload takes a full paper; both set the mode before handing over the
 * data.
 */
package com.cydetec.zhidao.module.examination.helper;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.cydetec.zhidao.bean.examination.ExamPaperInfo;
import com.cydetec.zhidao.bean.examination.LearnQuestionInfo;
import com.cydetec.zhidao.module.examination.view.ExamAnswerSheetView;

import java.util.List;

/**
 * 答题卡弹窗：在标题栏下展开 ExamAnswerSheetView。mode 0 答题中（已答/未答，带交卷），1 查看（对/错）。
 * 点题号、交卷由答题卡发 CountEvent 102、101。
 */
public class AnswerCardPopup extends PopupWindow {
    private final ExamAnswerSheetView sheetView;

    public AnswerCardPopup(Context context) {
        super(context);
        sheetView = new ExamAnswerSheetView(context);
        setContentView(sheetView);
        // The popup fills the screen, and the fully transparent background drawable lets the
        // screen behind show through wherever the sheet draws nothing.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0));
        // Not focusable, so the popup does not take input focus from the window under it.
        setFocusable(false);
    }

    public void bind(int mode, int currentIndex, List<LearnQuestionInfo> questions) {
        sheetView.setType(mode);
        sheetView.setLearnData(currentIndex, questions);
    }

    public void bind(int mode, int currentIndex, ExamPaperInfo paperInfo) {
        sheetView.setType(mode);
        sheetView.setExamData(currentIndex, paperInfo);
    }
}
