/*
 * Receives one report per permission answer and one per error code; the app registers its
 * implementation to collect them.
 */
package com.torneza.ljpermission;

/**
 * Where the permission requests are reported (LjPermissionUtil.setStatistics): each answer, and
 * each misuse or refusal by the library's rules (codes 1000 to 1005).
 */
public interface Statistics {

    /**
     * @param result 1 granted, 0 denied, 3 granted without asking (old system)
     * @param reason 0 asked the system, 1 old system, 2 over the frequency limit
     */
    void onRequestPermission(String permission, String activityName, int result, int reason, long time);

    /**
     * Called for a misuse or refusal rather than an answer, so no permission or screen comes with
     * it.
     */
    void onError(int code, String message);
}
