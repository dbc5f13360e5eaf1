/*
 * Adds fixed spacing around each RecyclerView item. The top, right and bottom offsets are the same
 * for every item. The left offset is firstItemLeft for adapter position 0 and leftMargin for all
 * others.
 */
package app.ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int leftMargin;
    private int topMargin;
    private int rightMargin;
    private int bottomMargin;
    private int firstItemLeft;

    public SpacingItemDecoration(int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        this.leftMargin = leftMargin;
        this.topMargin = topMargin;
        this.rightMargin = rightMargin;
        this.bottomMargin = bottomMargin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // firstItemLeft is never assigned in this class, so the first item's left offset is the
        // int default of 0. A view with no adapter position, which returns -1, gets leftMargin.
        outRect.left = parent.getChildAdapterPosition(view) == 0 ? firstItemLeft : leftMargin;
        outRect.top = topMargin;
        outRect.right = rightMargin;
        outRect.bottom = bottomMargin;
    }
}
