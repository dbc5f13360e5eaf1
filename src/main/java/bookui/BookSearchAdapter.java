/*
 * Lists search hits, each row showing a chapter name and its full text with every occurrence of
 * the searched text colored by a span. Content text and divider colors follow the reader's current
 * page scheme at the moment a row is bound. The item list and holders come from BaseListAdapter;
 * this class supplies the layout id and the binding.
 */
package bookui;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.book.model.BookSearchBean;
import com.cydetec.zhidao.book.ui.reader.bean.PageColorScheme;
import com.cydetec.zhidao.book.ui.reader.bean.PageStyle;

import widget.adapter.BaseListAdapter;
import widget.adapter.ItemViewHolder;

import java.util.List;

public class BookSearchAdapter extends BaseListAdapter<BookSearchBean> {

    public BookSearchAdapter(Context context, List<BookSearchBean> list) {
        super(context, list);
    }

    @Override
    protected int getItemLayoutId(ViewGroup parent, int viewType) {
        return R.layout.layout_book_search;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        TextView titleTV = holder.getView(R.id.tv_title);
        TextView contentTV = holder.getView(R.id.tv_content);
        View lineView = holder.getView(R.id.v_line);
        BookSearchBean searchBean = items.get(position);
        titleTV.setText(searchBean.getChapterName());

        // Read on every bind, so a theme change appears on rows as they are rebound.
        PageColorScheme colorScheme = PageStyle.INSTANCE.getCurrentPageColorScheme();
        contentTV.setTextColor(colorScheme.getToolFontColor());
        lineView.setBackgroundColor(colorScheme.getContentLineColor());

        String keyword = searchBean.getSelectContent();
        String content = searchBean.getAllContent();
        SpannableString ss = new SpannableString(content);
        // Each search resumes at the end of the previous match, so matches never overlap: in "aaa"
        // the text "aa" is colored only at 0 to 2.
        int start = 0;
        while (true) {
            int index = content.indexOf(keyword, start);
            if (index == -1) {
                break;
            }
            // 当前关键词的长度
            int keywordLength = keyword.length();
            int keywordEnd = index + keywordLength;
            // 设置关键字部分的颜色
            ss.setSpan(new ForegroundColorSpan(com.cydetec.zhidao.base.util.ColorUtil.parseColor("")),
                    index, keywordEnd, 0);
            start = keywordEnd;
        }
        contentTV.setText(ss);
    }
}
