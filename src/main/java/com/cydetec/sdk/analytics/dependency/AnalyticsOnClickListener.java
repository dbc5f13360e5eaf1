/*
 * Adds one hook to the platform click listener, so a single object can take both the pre-record
 * notice and the ordinary click.
 */
package com.cydetec.sdk.analytics.dependency;

import android.view.View;

/**
 * A click listener that is told of a click before the click is recorded.
 */
public interface AnalyticsOnClickListener extends View.OnClickListener {
    void onPreClick(View view);
}
