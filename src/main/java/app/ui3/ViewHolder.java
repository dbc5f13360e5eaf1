/*
 * Inflates a row layout once, stores itself as the root view's tag, and caches child lookups by
 * id. The obtain method builds a new holder for a null convertView, or else returns the one tagged
 * on the recycled view.
 */
package app.ui3;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolder {
    private View rootView;
    private SparseArray<View> views;

    private ViewHolder(Context context, ViewGroup parent, int resId){
        this.views = new SparseArray<>();
        // Without a parent the given context inflates the layout; otherwise the parent's own
        // context is used. In both cases the view is not attached.
        if (parent==null){
            rootView = LayoutInflater.from(context).inflate(resId,parent,false);
        }else {
            rootView = LayoutInflater.from(parent.getContext()).inflate(resId,parent,false);
        }
        rootView.setTag(this);
    }

    public static ViewHolder obtain(Context context, View convertView, ViewGroup parent, int resId){
        if (convertView==null){
            return new ViewHolder(context,parent,resId);
        }
        // The tag is assumed to be a holder set by this class.
        return (ViewHolder) convertView.getTag();
    }

    public View getRootView(){
        return this.rootView;
    }

    public <T extends View> T findView(int id){
        View view = views.get(id);
        // A failed lookup caches null, and since get then returns null again, the search repeats
        // on every call.
        if (view==null){
            view = rootView.findViewById(id);
            views.put(id,view);
        }
        // The cast is unchecked, so a wrong type fails at the caller's assignment.
        return (T)view;
    }
}
