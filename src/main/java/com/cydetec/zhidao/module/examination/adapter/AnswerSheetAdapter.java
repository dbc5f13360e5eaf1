/*
 * Renders an exam answer sheet as numbered square cells, one per ItemData, whose text color and
 * background come from the item's answer status and from whether it is the current question.
 * setData replaces the items and the current index together. A cell tap posts an ExamEvent
 * carrying that cell's position through EventManager, leaving the selection itself to whoever
 * handles the event.
 */
package com.cydetec.zhidao.module.examination.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.common.adapter.CommonAdapter;
import com.cydetec.zhidao.common.adapter.ViewHolder;
import com.cydetec.zhidao.common.util.DeviceUtil;
import com.cydetec.zhidao.event.EventManager;
import com.cydetec.zhidao.event.ExamEvent;

import java.util.List;

public class AnswerSheetAdapter extends CommonAdapter<AnswerSheetAdapter.ItemData> {

    public static final int NOT_ANSWER = 0x01;
    public static final int ANSWERED = 0X02;
    public static final int WRONG_ANSWER = 0X03;

    private int dotSize;
    private int nowIndex = 0;
    private int screenWidth;
    private int screenHeight;

    public AnswerSheetAdapter(Context context) {
        super(context);
        screenWidth = DeviceUtil.getScreenWidth(context);
        screenHeight = DeviceUtil.getScreenHeight(context);
        // Uses the shorter screen side, so the same cell size results in portrait and landscape.
        screenWidth = screenWidth < screenHeight ? screenWidth : screenHeight;
        // Five cells, four 35dp gaps and two 20dp edges span that side: at 1080px and 3x density,
        // (1080 - 420 - 120) / 5 = 108px.
        dotSize = (screenWidth - DeviceUtil.dip2px(context, 35) * 4 - DeviceUtil.dip2px(context, 20) * 2) / 5;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ItemData itemData = getItem(position);
        ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.layout_answer_sheet_item);
        TextView view = holder.getConvertView().findViewById(R.id.tv_content);
        view.setLayoutParams(new AbsListView.LayoutParams(dotSize, dotSize));
        // Cells are numbered from 1 while positions start at 0.
        view.setText(String.valueOf(position + 1));//序号
        int bgResId;
        int textColor;
        // A status matching none of the constants, including the 0 left by the no-arg ItemData
        // constructor, gets the not-answered look.
        switch (itemData.getAnswerStatus()) {
            case AnswerSheetAdapter.ANSWERED:
                textColor = context.getResources().getColor(R.color.blue_0f88ee);
                bgResId = (position == nowIndex) ? R.mipmap.bg_answered_current : R.mipmap.bg_answered;
                break;
            case AnswerSheetAdapter.WRONG_ANSWER:
                textColor = context.getResources().getColor(R.color.red_ff433d);
                bgResId = (position == nowIndex) ? R.mipmap.bg_wrong_answer_current : R.mipmap.bg_wrong_answer;
                break;
            case AnswerSheetAdapter.NOT_ANSWER:
            default:
                textColor = context.getResources().getColor(R.color.black_999999);
                bgResId = (position == nowIndex) ? R.mipmap.bg_no_answer_current : R.mipmap.bg_no_answer;
                break;

        }
        view.setTextColor(textColor);
        view.setBackgroundResource(bgResId);
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 102：答题卡选中某一题
                ExamEvent examEvent = new ExamEvent(102);
                examEvent.setIndex(position);
                EventManager.getInstance().poseEvent(examEvent);
            }
        });
        return holder.getConvertView();
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * A null list keeps the current items, but the new index is still applied and the sheet
     * redrawn.
     */
    public void setData(List<ItemData> datas, int index) {
        nowIndex = index;
        if (datas != null) {
            this.datas.clear();
            this.datas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public static class ItemData {
        private int answerStatus;

        public ItemData(int data) {
            this.answerStatus = data;
        }


        public ItemData() {
        }

        public int getAnswerStatus() {
            return answerStatus;
        }

        public void setAnswerStatus(int answerStatus) {
            this.answerStatus = answerStatus;
        }
    }
}
