/*
 * Binds in-book search results: each row shows a chapter name as its title and the matched passage
 * with every occurrence of the search term painted in a fixed blue. The content text color and the
 * divider color are read from the current page color scheme on each bind. Each string is passed to
 * SensitiveDataMonitor.monitor before it is set on a TextView.
 */
package com.cydetec.zhidao.book.ui.detail.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.base.BaseAdapter;
import com.cydetec.zhidao.base.base.ItemViewHolder;
import com.cydetec.zhidao.base.util.ColorUtils;
import com.cydetec.zhidao.book.model.BookSearchBean;
import com.cydetec.zhidao.book.ui.reader.bean.PageColorScheme;
import com.cydetec.zhidao.book.ui.reader.bean.PageStyle;

import java.util.List;

public class BookSearchAdapter extends BaseAdapter<BookSearchBean> {

    public BookSearchAdapter(Context context, List<BookSearchBean> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutId(ViewGroup parent, int viewType) {
        return R.layout.layout_book_search;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        TextView tvTitle = holder.getView(R.id.tv_title);
        TextView tvContent = holder.getView(R.id.tv_content);
        View vLine = holder.getView(R.id.v_line);

        BookSearchBean bookSearchBean = mData.get(position);

        String chapterName = bookSearchBean.getChapterName();
        SensitiveDataMonitor.monitor(chapterName);
        tvTitle.setText(chapterName);

        // Because the scheme is read inside onBindViewHolder, rows that are bound again after a
        // reader theme change get the new colors without a new adapter.
        PageColorScheme pageColorScheme = PageStyle.INSTANCE.getCurrentPageColorScheme();
        tvContent.setTextColor(pageColorScheme.getToolFontColor());
        vLine.setBackgroundColor(pageColorScheme.getContentLineColor());

        String selectContent = bookSearchBean.getSelectContent();
        String allContent = bookSearchBean.getAllContent();

        SpannableString ss = new SpannableString(allContent);

        // 高亮所有匹配的搜索内容
        int start = 0;
        int end = 0;
        // Each search resumes at the end of the previous match, so matches never overlap:
        // searching "aa" in "aaaa" gives spans 0–2 and 2–4, not 1–3. The loop stops once indexOf
        // returns -1.
        while (true) {
            start = allContent.indexOf(selectContent, end);
            if (start == -1) {
                break;
            }
            end = start + selectContent.length();
            // A new ForegroundColorSpan is made for each match, so every highlighted range has its
            // own span object.
            ss.setSpan(new ForegroundColorSpan(ColorUtils.parseColor("#3072F6")), start,
                    end, 0);

        }

        SensitiveDataMonitor.monitor(ss);
        tvContent.setText(ss);
    }

}
