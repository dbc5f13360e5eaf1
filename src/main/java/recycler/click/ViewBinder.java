package recycler.click;

import android.view.View;

import com.cydetec.recyclerview.adapter.OrdinaryAdapter;

import java.util.List;

/**
 * ViewHolder控件绑定器
 */
public abstract class ViewBinder<VH extends OrdinaryAdapter.ViewHolder> {
    /**
     * Only holders that are instances of this class are handed to this binder.
     */
    final Class<VH> viewClass;

    public ViewBinder(Class<VH> viewClass) {
        this.viewClass = viewClass;
    }

    /**
     * defines which view to highlight
     */
    public View getHighlightView(VH viewHolder) {
        // Returning null means no single view is bound; subclasses override this.
        return null;
    }

    /**
     * defines which views to highlight
     */
    public List<? extends View> getHighlightViews(VH viewHolder) {
        // Null or empty means no views from this list are bound.
        return null;
    }

    /**
     * describes the actions needs to perform when the view is pressed
     *
     * @param adapter adapter
     */
    public abstract void bind(View v, VH viewHolder, OrdinaryAdapter adapter);
}
