/*
 * Displays the chat items of a MessageList in a RecyclerView and picks a holder class for each row
 * from the item's own type code, 0 to 6. The constructor registers the adapter as an observer of
 * the list, and any change the list reports redraws every row. The resend and image-preview
 * listeners are passed to holders only when the holders are created, so their setters must be
 * called before the list first lays out rows.
 */
package com.cydetec.zhidao.module.chat.discussion;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

import com.cydetec.zhidao.common.util.logutils.LogUtil;
import com.cydetec.zhidao.module.chat.ImagePreviewListener;
import com.cydetec.zhidao.module.chat.discussion.holder.BaseChatViewHolder;
import com.cydetec.zhidao.module.chat.discussion.holder.LeftChatViewHolder;
import com.cydetec.zhidao.module.chat.discussion.holder.LeftImageViewHolder;
import com.cydetec.zhidao.module.chat.discussion.holder.LiveRewardChatViewHolder;
import com.cydetec.zhidao.module.chat.discussion.holder.QuestionChatViewHolder;
import com.cydetec.zhidao.module.chat.discussion.holder.RightChatViewHolder;
import com.cydetec.zhidao.module.chat.discussion.holder.RightImageViewHolder;
import com.cydetec.zhidao.module.chat.discussion.holder.TimeChatViewHolder;
import com.cydetec.zhidao.module.chat.discussion.interfaces.ChatItem;
import com.cydetec.zhidao.module.chat.discussion.interfaces.ResendListener;
import com.cydetec.zhidao.module.chat.discussion.view.RightChatItemView;

import java.util.Observable;
import java.util.Observer;

public class ChatListAdapter extends RecyclerView.Adapter<BaseChatViewHolder> implements Observer {
    private MessageList items;
    private Context context;
    /**
     * Copied into holders in onCreateViewHolder, so a listener set after holders exist never
     * reaches those holders.
     */
    private ResendListener resendListener;
    private ImagePreviewListener previewListener;

    public ChatListAdapter(Context context, MessageList items) {
        this.items = items;
        this.context = context;
        // Registering here routes every change the list reports into update below.
        items.registerObserver(this);
    }

    @Override
    public BaseChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseChatViewHolder holder ;
        // viewType is the value getItemViewType returned, which is the item's getType; any value
        // outside 0 to 6 throws instead of producing a row.
        switch (viewType){
            case 0 :
                holder = new LeftChatViewHolder(context);
                break;
            case 1 :
                holder = new RightChatViewHolder(context);
                // Outgoing rows (types 1, 3 and 6) get the resend listener, and image rows (types
                // 5 and 6) get the preview listener; the other types get neither.
                holder.setResendListener(resendListener);
                break;
            case 2 :
                holder = new TimeChatViewHolder(context);
                break;
            case 3 :
                holder = new QuestionChatViewHolder(context);
                holder.setResendListener(resendListener);
                break;
            case 4:
                holder = new LiveRewardChatViewHolder(context);
                break;
            case 5:
                holder = new LeftImageViewHolder(context);
                holder.setImagePreviewListener(previewListener);
                break;
            case 6:
                holder = new RightImageViewHolder(context);
                holder.setResendListener(resendListener);
                holder.setImagePreviewListener(previewListener);
                break;
            default:
                throw new IllegalStateException("Unknown item type.");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseChatViewHolder holder, int position) {
        holder.bindData(items.get(position));
        // Only the row at the final position is told it is last, for example position 9 of 10
        // items, and this repeats each time that row is rebound.
        if (position == getItemCount() - 1) {
            LogUtil.log.d(RightChatItemView.TAG, "adapter中检测到是最后一条");
            holder.lastItem();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    public Message getFirstItem() {
        // A first item that is not a Message yields null instead of a failed cast.
        ChatItem item = items.get(0);
        if (item != null && item instanceof Message) {
            return (Message) item;
        }
        return null;
    }

    public int getPosition(ChatItem item) {
        return items.indexOf(item);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Redraws all rows without using the observable or data arguments, so any list change
        // costs a full rebind.
        notifyDataSetChanged();

    }
    public void setResendListener(ResendListener resendListener) {
        this.resendListener = resendListener;
    }

    public void setImagePreviewListener(ImagePreviewListener previewListener) {
        this.previewListener = previewListener;
    }
}
