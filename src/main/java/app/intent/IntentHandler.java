package app.intent;

import android.content.Intent;

/**
 * intent处理接口
 *
 */
public interface IntentHandler {
    /**
     * 处理intent
     * @param intent 待处理的intent
     */
    void handleIntent(Intent intent);

    /**
     * Called when the owner is torn down; release anything held.
     */
    void onDestroy();
}
