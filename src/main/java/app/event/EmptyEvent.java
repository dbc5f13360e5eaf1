/*
 * Event with no data; subscribers can tell it apart only by its type.
 */
package app.event;

import com.cydetec.zhidao.event.BaseEvent;

public class EmptyEvent extends BaseEvent {
    public EmptyEvent() {
    }
}
