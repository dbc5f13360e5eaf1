/*
 * Static view setters that return quietly for a null view; sizes are in pixels, as passed.
 */
package app.share;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Small view helpers: sizes in pixels, text that hides its view when empty, visibility by flag.
 */
public final class ViewUtil {
    private ViewUtil() {
    }

    public static void setViewHeight(View view, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A view with no params gets fresh ones that fill the parent's width and take the given
        // height.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            lp.height = height;
        }
        // setLayoutParams is called even after changing lp.height in place, because the view then
        // lays itself out again with the new height.
        view.setLayoutParams(lp);
    }

    public static void setHeight(View view, int height) {
        setViewHeight(view, height);
    }

    public static void setMinHeight(View view, int minHeight) {
        if (view != null) {
            view.setMinimumHeight(minHeight);
        }
    }

    /**
     * Limits how many characters the view takes.
     */
    public static void setMaxLength(TextView view, int maxLength) {
        if (view != null) {
            // Replaces every filter already on the view, so any filter set earlier is lost.
            view.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }

    /**
     * Shows the text, or hides the view when there is none.
     */
    public static void setText(TextView view, CharSequence text) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            // A hidden view keeps its old text, which shows again only once a non-empty text is
            // set.
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }

    public static void setViewVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
