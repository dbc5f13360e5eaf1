package recycler.click;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.recyclerview.adapter.OrdinaryAdapter;

/**
 * ViewHolder点击View绑定器
 */
public abstract class ClickViewBinder<VH extends OrdinaryAdapter.ViewHolder> extends ViewBinder<VH> {

    public ClickViewBinder(Class<VH> viewClass) {
        super(viewClass);
    }

    /**
     * 加载绑定器View并设置点击事件
     *
     * @param v       被绑定的View
     * @param holder  ViewHolder
     * @param adapter Adapter
     */
    @Override
    public void bind(View v, final VH holder, final OrdinaryAdapter adapter) {
        // Replaces any click listener already set on this view.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                OrdinaryAdapter.Item data = adapter.getItem(pos);
                // Returns the position at click time, not bind time, so it stays right after items
                // move; the click only reaches onItemClick when the position is valid and an item
                // exists there.
                if (pos != RecyclerView.NO_POSITION && data != null) {
                    onItemClick(v, holder, pos, data);
                }
            }
        });
    }

    /**
     * 点击时事件处理
     *
     * @param v       被点击的View
     * @param holder  ViewHolder
     * @param pos     位置
     * @param data    数据
     */
    public abstract void onItemClick(View v, VH holder, int pos, OrdinaryAdapter.Item data);
}
