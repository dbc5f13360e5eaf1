/*
 * Presents several ListAdapters as one list, in the order they were added. Each child sits in an
 * AdapterEntry with an enabled flag. Row calls walk the enabled children, subtracting each one's
 * count until the position falls inside one. View types and the type count are taken over every
 * entry, so toggling an entry leaves type numbers unchanged. Section indexes of SectionIndexer
 * children are joined the same way, and each child's data-set changes are forwarded to this
 * adapter's own observers.
 */
package app.widget.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 把多个 ListAdapter 按顺序合并成一个 Adapter
 */
public class MergeAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * Holds the entries and the cached list of enabled adapters that all row lookups share.
     */
    protected AdapterRegistry registry = new AdapterRegistry();

    public void addAdapter(ListAdapter adapter) {
        registry.addAdapter(adapter);
        // A new observer per call forwards this child's changes, so the list refreshes when any
        // child changes.
        adapter.registerDataSetObserver(new AdapterObserver());
    }

    /**
     * 添加一个View元素
     */
    public void addSingleView(View v) {
        // Passes false, so the view goes in a plain ViewListAdapter rather than the always-enabled
        // one.
        addSingleViewWithFlag(v, false);
    }

    public void addSingleViewWithFlag(View v, boolean enabled) {
        List<View> list = new ArrayList<>(1);

        list.add(v);
        addViews(list, enabled);
    }

    public void addViewWithAdapter(View v, ListAdapter adapter) {
        List<View> list = new ArrayList<>(1);

        list.add(v);
        addAdapter(new ViewListAdapter(list));
        adapter.registerDataSetObserver(new AdapterObserver());
    }

    /**
     * 将list里面的View当成一个Adapter来添加
     *
     * @param list     View列表
     * @param required 是否全部都可用
     */
    public void addViews(List<View> list, boolean required) {
        // required picks AlwaysEnabledViewAdapter, whose rows report enabled whatever
        // ViewListAdapter would say.
        if (required) {
            addAdapter(new AlwaysEnabledViewAdapter(list));
        } else {
            addAdapter(new ViewListAdapter(list));
        }
    }

    /**
     * Returns the registry's cached list, which is rebuilt only after addAdapter or setViewEnabled clears it.
     */
    protected List<ListAdapter> getAdapters() {
        return registry.getEnabledAdapters();
    }

    public void setViewEnabled(View view, boolean enabled) {
        updateViewEnabled(view, enabled, true);
    }

    @Override
    public int getCount() {
        int total = 0;

        for (ListAdapter adapter : getAdapters()) {
            total += adapter.getCount();
        }
        return (total);
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Always false, so the ListView asks isEnabled for each row instead of assuming every row
        // is clickable.
        return (false);
    }

    @Override
    public boolean isEnabled(int position) {
        // Positions map by subtraction: with children of 3 and 5 rows, position 4 skips the first
        // and becomes row 1 of the second. Past the end the answer is false; getItem, getItemId
        // and getView use the same walk and return null, -1 and null.
        for (ListAdapter adapter : getAdapters()) {
            int size = adapter.getCount();

            if (position < size) {
                return (adapter.isEnabled(position));
            }

            position -= size;
        }

        return (false);
    }

    @Override
    public Object getItem(int position) {
        for (ListAdapter adapter : getAdapters()) {
            int size = adapter.getCount();

            if (position < size) {
                return (adapter.getItem(position));
            }

            position -= size;
        }

        return (null);
    }

    @Override
    public long getItemId(int position) {
        for (ListAdapter adapter : getAdapters()) {
            int size = adapter.getCount();

            if (position < size) {
                return (adapter.getItemId(position));
            }

            position -= size;
        }

        return (-1);
    }

    @Override
    public int getItemViewType(int position) {
        int typeOffset = 0;

        // Walks every entry, disabled ones included, and adds each entry's type count to the
        // offset so numbering matches getViewTypeCount. For example, if a disabled child has 2
        // types and the next has 1, that next child's type 0 becomes 2.
        for (AdapterEntry entry : registry.getEntries()) {
            ListAdapter adapter = entry.adapter;

            if (entry.enabled) {
                int size = adapter.getCount();

                if (position < size) {
                    return (typeOffset + adapter.getItemViewType(position));
                }

                position -= size;
            }

            typeOffset += adapter.getViewTypeCount();
        }

        // -1 is Adapter.IGNORE_ITEM_VIEW_TYPE, so a position past the end gets no recycled view.
        return (-1);
    }

    @Override
    public int getPositionForSection(int section) {
        // Section numbers are concatenated over SectionIndexer children, while the row offset
        // grows by every enabled child's count. With an indexer of 10 rows and 2 sections followed
        // by one of 3 sections, section 3 becomes section 1 of the second, at offset 10.
        int position = 0;

        for (ListAdapter adapter : getAdapters()) {
            if (adapter instanceof SectionIndexer) {
                Object[] sections = ((SectionIndexer) adapter).getSections();
                int num = (sections == null) ? 0 : sections.length;

                if (section < num) {
                    return (position + ((SectionIndexer) adapter).getPositionForSection(section));
                } else if (sections != null) {
                    section -= num;
                }
            }

            position += adapter.getCount();
        }

        return (0);
    }

    @Override
    public int getSectionForPosition(int position) {
        int section = 0;

        for (ListAdapter adapter : getAdapters()) {
            int size = adapter.getCount();

            if (position < size) {
                if (adapter instanceof SectionIndexer) {
                    // The child's own section number is shifted by the sections of the indexers
                    // before it; a row in a child that is not a SectionIndexer maps to section 0.
                    return (section + ((SectionIndexer) adapter).getSectionForPosition(position));
                }

                return (0);
            } else if (adapter instanceof SectionIndexer) {
                Object[] sections = ((SectionIndexer) adapter).getSections();

                if (sections != null) {
                    section += sections.length;
                }
            }

            position -= size;
        }

        return (0);
    }

    @Override
    public Object[] getSections() {
        ArrayList<Object> sections = new ArrayList<>();

        for (ListAdapter adapter : getAdapters()) {
            if (adapter instanceof SectionIndexer) {
                Object[] curSections = ((SectionIndexer) adapter).getSections();

                if (curSections != null) {
                    Collections.addAll(sections, curSections);
                }
            }
        }

        if (sections.size() == 0) {
            // An empty result is a zero-length String[] rather than an Object[].
            return (new String[0]);
        }

        return sections.toArray(new Object[0]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        for (ListAdapter adapter : getAdapters()) {
            int size = adapter.getCount();

            if (position < size) {
                // convertView is passed on unchanged; the offset view types keep the ListView from
                // recycling one child's view into another child.
                return (adapter.getView(position, convertView, parent));
            }

            position -= size;
        }

        return (null);
    }

    @Override
    public int getViewTypeCount() {
        int total = 0;

        for (AdapterEntry entry : registry.getEntries()) {
            total += entry.adapter.getViewTypeCount();
        }

        return (Math.max(total, 1)); // ListView 要求类型数至少为 1
    }

    /**
     * With clear false, the enabled flag changes but observers are not told until the caller calls
     * notifyDataSetChanged itself.
     */
    public void updateViewEnabled(View view, boolean enabled, boolean clear) {
        registry.setViewEnabled(view, enabled);

        if (clear) {
            notifyDataSetChanged();
        }
    }

    private class AdapterObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    }


    private static class AdapterEntry {

        ListAdapter adapter;

        boolean enabled = true;

        AdapterEntry(ListAdapter adapter, boolean enabled) {
            this.adapter = adapter;
            this.enabled = enabled;
        }
    }


    @SuppressWarnings("ForLoopReplaceableByForEach")
    private static class AdapterRegistry {

        protected ArrayList<AdapterEntry> entries = new ArrayList<>();

        /**
         * Null means stale; it is rebuilt on the next getEnabledAdapters call. The list is
         * returned as is, so callers must not modify it.
         */
        protected ArrayList<ListAdapter> cachedAdapters = null;

        void addAdapter(ListAdapter adapter) {
            entries.add(new AdapterEntry(adapter, true));
            cachedAdapters = null;
        }

        /**
         * Built lazily from the entries and kept until addAdapter or setViewEnabled sets it back to null.
         */
        List<ListAdapter> getEnabledAdapters() {
            if (cachedAdapters == null) {
                cachedAdapters = new ArrayList<>();

                for (AdapterEntry entry : entries) {
                    if (entry.enabled) {
                        cachedAdapters.add(entry.adapter);
                    }
                }
            }

            return (cachedAdapters);
        }

        List<AdapterEntry> getEntries() {
            // Returns the live list, used by the view-type methods that must see disabled entries
            // too.
            return (entries);
        }

        void setViewEnabled(View view, boolean enabled) {
            // Only the first ViewListAdapter that contains the view is changed,
            // AlwaysEnabledViewAdapter included; if none contains it, nothing changes and the
            // cache is kept.
            for (int i = 0; i < entries.size(); i++) {
                AdapterEntry entry = entries.get(i);

                if (entry.adapter instanceof ViewListAdapter) {
                    if (((ViewListAdapter) entry.adapter).containsView(view)) {
                        entry.enabled = enabled;
                        cachedAdapters = null;
                        break;
                    }
                }
            }
        }
    }


    /**
     * Overrides both enabled checks to true, so every view it holds is a clickable row.
     */
    private static class AlwaysEnabledViewAdapter extends ViewListAdapter {

        public AlwaysEnabledViewAdapter(List<View> views) {
            super(views);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return (true);
        }

        @Override
        public boolean isEnabled(int position) {
            return (true);
        }
    }
}
