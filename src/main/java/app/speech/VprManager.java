/*
 * Holds one eagerly created instance whose config each register call replaces before the screen
 * opens; getConfig returns null until the first register.
 */
package app.speech;

import android.content.Context;

import com.ke.sdk.speech.vpr.RegisterVPRActivity;

/**
 * The speech SDK's voice print entry: register keeps the registration's config (which RegisterVPRActivity reads)
 * and opens the registration screen.
 */
public class VprManager {
    private static final VprManager INSTANCE = new VprManager();

    private VprConfig config;

    public static VprManager getInstance() {
        return INSTANCE;
    }

    public VprConfig getConfig() {
        return config;
    }

    public void register(Context context, VprConfig config) {
        // Stored before start2, so the screen finds this config rather than a previous one when it
        // reads getConfig.
        this.config = config;
        RegisterVPRActivity.start2(context);
    }
}
