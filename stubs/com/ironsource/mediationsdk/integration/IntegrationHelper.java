package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the ad SDK's integration check: it only logs that it was asked.
 */
public class IntegrationHelper {

    public static void validateIntegration(Activity activity) {
        // Only logs, unlike the SDK's real integration check.
        Log.i("IronSource", "validateIntegration " + activity.getClass().getSimpleName());
    }
}
