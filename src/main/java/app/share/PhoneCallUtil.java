/*
 * Builds an ACTION_DIAL intent for "tel:" plus the trimmed number and reports through its boolean
 * whether an app took it.
 */
package app.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/** Opens the dialer with a number filled in (no call is placed without the user). */
public final class PhoneCallUtil {

    private PhoneCallUtil() {
    }

    /** false when the number is empty or no dialer is there. */
    public static boolean dial(Context context, String phone) {
        if (context == null || TextUtils.isEmpty(phone)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
        // A context that is not an Activity has no task to start into, so NEW_TASK is needed for
        // startActivity to go through.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
