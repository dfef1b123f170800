/*
 * Stand-in for the Crashlytics NDK kit (no registry serves it): a kit that does nothing.
 */
package com.crashlytics.android.ndk;

import io.fabric.sdk.android.Kit;

public class CrashlyticsNdk extends Kit {
}
