/*
 * Shows a TimeDividerItem through a TimeItemView by passing it to bindTime; no recycle or listener
 * hooks are overridden.
 */
package chat.holder;

import android.content.Context;

import chat.TimeDividerItem;
import com.cydetec.zhidao.module.chat.discussion.view.TimeItemView;

public class TimeViewHolder extends ChatViewHolder<TimeDividerItem> {
    private TimeItemView chatView;

    public TimeViewHolder(Context context) {
        super(new TimeItemView(context));
        chatView = (TimeItemView) itemView;
    }

    @Override
    public void bind(TimeDividerItem item) {
        chatView.bindTime(item);
    }
}
