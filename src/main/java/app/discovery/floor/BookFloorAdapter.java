/*
 * Shows each MetaInfo of a book floor as one book card. Every item uses the same row layout.
 * Binding takes the item at the position from the base adapter's mDataList and hands it to the
 * card view together with the book-floor cover parameters.
 */
package app.discovery.floor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.discovery.MetaInfo;
import com.cydetec.zhidao.module.discovery.view.card.CourseCardParams;
import com.cydetec.zhidao.module.discovery.view.card.CourseFloorBookCardView;

import java.util.List;

import widget.adapter.BaseListAdapter;
import widget.adapter.ItemViewHolder;

public class BookFloorAdapter extends BaseListAdapter<MetaInfo> {

    public BookFloorAdapter(Context context, List<MetaInfo> dataList) {
        super(context, dataList);
    }

    @Override
    protected int getItemLayoutId(ViewGroup parent, int viewType) {
        return R.layout.layout_floor_type_book;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        MetaInfo data = mDataList.get(position);

        CourseFloorBookCardView cardView = holder.getView(R.id.card_book_view);

        // Visibility is set on every bind rather than taken from the layout, so the card shows
        // whatever state the row view was in before.
        cardView.setVisibility(View.VISIBLE);

        cardView.setParams(CourseCardParams.BOOK_FLOOR_COVER);

        cardView.bind(data, "");

    }


}
