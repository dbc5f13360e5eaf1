/*
 * Holds one View passed at construction; the no-argument constructor leaves it null.
 */
package app.common2;

import android.view.View;

public class ViewHolder {
    private View view;

    public ViewHolder() {
    }

    public View getView() {
        return view;
    }

    public ViewHolder(View view) {
        this.view = view;
    }
}
