/*
 * Keeps a list of view binders and applies each one whose class matches a holder to the views it
 * names. All binders must be added before the first view is bound: once bindView has bound
 * anything, addBinder throws. For each matching binder, bindHolder binds its single view and then
 * every view in its list, skipping nulls. One binder can therefore bind several views of the same
 * holder.
 */
package recycler.click;

import android.view.View;

import com.cydetec.recyclerview.adapter.OrdinaryAdapter;

import java.util.ArrayList;
import java.util.List;

public class BinderRegistry<VH extends OrdinaryAdapter.ViewHolder> {

    private final List<ViewBinder<VH>> binders = new ArrayList<>();
    private boolean bound = false;
    private OrdinaryAdapter adapter;

    public BinderRegistry(OrdinaryAdapter adapter) {
        this.adapter = adapter;
    }

    private void bindView(ViewBinder<VH> binder, VH h, View v) {
        if (v == null) {
            return;
        }
        binder.bind(v, h, adapter);
        bound = true;
    }

    public void addBinder(ViewBinder<VH> binder) {
        if (bound) {
            throw new IllegalStateException("call this method in bind before");
        }
        binders.add(binder);
    }

    public void bindHolder(OrdinaryAdapter.ViewHolder holder) {
        for (ViewBinder binder : binders) {
            if (!binder.viewClass.isInstance(holder)) {
                continue;
            }
            OrdinaryAdapter.ViewHolder cast = (OrdinaryAdapter.ViewHolder) binder.viewClass.cast(holder);
            View v = binder.getHighlightView(cast);
            if (v != null) {
                bindView(binder, (VH) cast, v);
            }

            List<? extends View> list = binder.getHighlightViews(cast);
            if (list != null && !list.isEmpty()) {
                for (View view : list) {
                    bindView(binder, (VH) cast, view);
                }
            }
        }
    }
}
