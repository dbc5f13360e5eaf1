package parts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import org.robolectric.shadows.ShadowDialog;

/**
 * What a test's own screen shows. Robolectric keeps the shown dialogs for the whole process: a screen of an
 * earlier test may still show one when its answer arrives late, so a test takes the dialog over its own screen,
 * as a user sees only the screen in front of them.
 */
public final class Shown {

    private Shown() {
    }

    /** The dialog shown last over the screen that is still showing, or null. */
    public static Dialog dialogOver(Activity screen) {
        Dialog over = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context context = dialog.getContext();
            while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context == screen && dialog.isShowing()) {
                over = dialog;
            }
        }
        return over;
    }
}
