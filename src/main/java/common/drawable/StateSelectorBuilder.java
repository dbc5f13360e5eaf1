/*
 * Builds a drawable with two states for a view. Each public method adds one entry for its state
 * with its drawable, then the empty state set with the fallback drawable, and returns the builder.
 */
package common.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.annotation.NonNull;

/**
 * A StateListDrawable of two drawables: the first for the given state, the second otherwise.
 */
public class StateSelectorBuilder extends StateListDrawable {

    private StateSelectorBuilder setState(int state, Drawable stateDrawable, Drawable normalDrawable) {
        // Order matters: StateListDrawable picks the first entry that matches, and the empty set
        // matches every state, so if it were added first it would always win. For the same reason,
        // calling two public methods on one builder leaves the second state hidden behind the
        // first fallback.
        addState(new int[]{state}, stateDrawable);
        addState(new int[]{}, normalDrawable);
        return this;
    }

    @NonNull
    public StateSelectorBuilder setSelectedState(Drawable selected, Drawable normal) {
        return setState(android.R.attr.state_selected, selected, normal);
    }

    @NonNull
    public StateSelectorBuilder setCheckableState(Drawable checked, Drawable normal) {
        return setState(android.R.attr.state_checked, checked, normal);
    }

    @NonNull
    public StateSelectorBuilder setPressedState(Drawable pressed, Drawable normal) {
        return setState(android.R.attr.state_pressed, pressed, normal);
    }

    @NonNull
    public StateSelectorBuilder setEnabledState(Drawable enabled, Drawable normal) {
        return setState(android.R.attr.state_enabled, enabled, normal);
    }
}
