/*
 * An event carrying one e-book detail entry: its kind is fixed at construction, and detail and
 * progress are set through setters that return the same object, so calls can be chained after new.
 */
package ebook.detail;

import com.cydetec.zhidao.book.model.EBookDetailBean;

import com.cydetec.zhidao.event.BaseEvent;

/**
 * 电子书详情数据项
 */
public class EBookDetailItem extends BaseEvent {
    // 数据项类型
    private int type;
    // 电子书详情
    private EBookDetailBean detail;
    // 进度
    private float progress;

    public EBookDetailItem(int type) {
        this.type = type;
    }

    public EBookDetailBean getDetail() {
        return detail;
    }

    public float getProgress() {
        return progress;
    }

    public int getType() {
        return type;
    }

    public EBookDetailItem setDetail(EBookDetailBean detail) {
        this.detail = detail;
        return this;
    }

    public EBookDetailItem setProgress(float progress) {
        this.progress = progress;
        return this;
    }
}
