/*
 * Stand-in for Fabric (no registry serves it): keeps the kits it is started with and writes each
 * to the Android log. It sends nothing anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class Fabric {

    private static final List<Kit> kits = new ArrayList<>();

    private Fabric() {
    }

    public static synchronized void with(Context context, Kit... started) {
        for (Kit kit : started) {
            kits.add(kit);
            Log.i("Fabric", "kit started: " + kit.getClass().getSimpleName());
        }
    }

    /** The started kit of that type, or null */
    public static synchronized <T extends Kit> T getKit(Class<T> type) {
        for (Kit kit : kits) {
            if (type.isInstance(kit)) {
                return type.cast(kit);
            }
        }
        return null;
    }
}
