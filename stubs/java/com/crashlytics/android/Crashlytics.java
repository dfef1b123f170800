/*
 * Stand-in for the Crashlytics kit (no registry serves it): writes what it is told to the Android
 * log and reports nothing.
 */
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public static void setUserIdentifier(String identifier) {
        Log.i("Crashlytics", "user: " + identifier);
    }
}
