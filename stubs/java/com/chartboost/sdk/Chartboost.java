/*
 * Stand-in for the Chartboost ad SDK (no registry serves it): it shows no ads. It keeps what the
 * app tells it (app id, signature, cached locations, the current activity), and as no ad is ever
 * on screen, onBackPressed answers false so the activity's own back handling runs.
 */
package com.chartboost.sdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public final class Chartboost {

    private static String appId;
    private static String appSignature;
    private static Activity currentActivity;
    private static final List<String> cachedLocations = new ArrayList<>();

    private Chartboost() {
    }

    public static void startWithAppId(Activity activity, String id, String signature) {
        appId = id;
        appSignature = signature;
        currentActivity = activity;
    }

    public static void onCreate(Activity activity) {
        currentActivity = activity;
    }

    public static void onStart(Activity activity) {
        currentActivity = activity;
    }

    public static void onResume(Activity activity) {
        currentActivity = activity;
    }

    public static void onPause(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    public static void cacheInterstitial(String location) {
        cachedLocations.add(location);
    }

    /** True only when an ad took the press; no ad is ever shown here. */
    public static boolean onBackPressed() {
        return false;
    }
}
