/*
 * Event carrying text, an extra int chosen at construction and a code set later; extra and code
 * default to 0.
 */
package app.event;

import com.cydetec.zhidao.event.BaseEvent;

public class TextEvent extends BaseEvent {
    private int    code;
    private int    extra;
    private String text;

    public TextEvent(String text) {
        this.text = text;
    }

    public int getCode() {
        return this.code;
    }

    public int getExtra() {
        return this.extra;
    }

    public String getText() {
        return this.text;
    }

    /**
     * Code is the only field that can change after construction.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public TextEvent(String text, int extra) {
        this.text = text;
        this.extra = extra;
    }
}
