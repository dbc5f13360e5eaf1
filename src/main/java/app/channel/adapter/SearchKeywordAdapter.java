/*
 * Lists keyword strings in rows built from a shared item layout and, when a row is tapped, passes
 * its keyword to the data source's saveHistory together with "result".
 */
package app.channel.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.R;

import app.channel.presenter.ChannelPageDataSource;
import app.ui3.BaseListAdapter;
import app.ui3.ViewHolder;

public class SearchKeywordAdapter extends BaseListAdapter<String> {
    /**
     * Supplied at construction and used only when a touch ends.
     */
    private ChannelPageDataSource listener;

    public SearchKeywordAdapter(Context context, ChannelPageDataSource listener) {
        super(context);
        this.listener = listener;
    }

    private void bindKeywordText(ViewHolder holder, int position) {
        String text = getItem(position);
        ((TextView) holder.findView(R.id.ski_text)).setText(text);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.obtain(context, convertView, parent, R.layout.layout_search_keyword_item);
        bindKeywordText(holder, position);
        holder.getRootView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // only the down event is consumed; the keyword is submitted on up
                boolean handled = false;
                switch (event.getAction()) {
                    // Consuming the down event is what lets this view receive the matching up
                    // event; every other action returns false.
                    case MotionEvent.ACTION_DOWN:
                        handled = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        // position is captured when the row is bound, so if the list shrank before
                        // the finger lifts, getItem can throw; that case is logged as a warning
                        // and skipped.
                        try {
                            listener.saveHistory(getItem(position), "result");
                        } catch (IndexOutOfBoundsException e) {
                            LogUtil.w(getClass().getSimpleName(), e.getMessage(), e);
                        }
                        break;
                }
                return handled;
            }
        });

        return holder.getRootView();
    }
}
