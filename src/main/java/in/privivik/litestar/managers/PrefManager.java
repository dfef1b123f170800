/*
 * Reads and writes user and session values in a single private SharedPreferences file, one static
 * getter or setter per value, each opening the file afresh from the passed context. Keys come from
 * string resources, except LastSyncDate, which is a literal. Setters use apply, so later reads see
 * the value at once while the disk write happens in the background. The package methods form a
 * small session record: setPackageStart opens it, setPackageStop closes it, and the getters read
 * the name and both times.
 */
package in.privivik.litestar.managers;

import android.content.Context;
import android.content.SharedPreferences;

import in.privivik.litestar.Logger;
import in.privivik.litestar.R;
import in.privivik.litestar.common.Utility;

public class PrefManager {
    /**
     * Name of the one preferences file every method opens; changing it leaves all previously
     * stored values unread.
     */
    private static String USER_PREFS_NAME = "userPref";

    /**
     * Marks first-run handling as done; after this, isNewInstall returns false.
     */
    public static void clearNewInstall(Context context) {
        SharedPreferences settings = context.getSharedPreferences(USER_PREFS_NAME, Context.MODE_PRIVATE);
        // get editor
        SharedPreferences.Editor editor = settings.edit();
        // Update value in editor and persist
        editor.putBoolean(context.getString(R.string.shared_pref_newInstall), false);
        editor.apply();
    }

    public static boolean isNewInstall(Context context) {
        SharedPreferences settings = context.getSharedPreferences(USER_PREFS_NAME, Context.MODE_PRIVATE);
        // Check condition and return
        // Note: On first call, it will return true
        return settings.getBoolean(context.getString(R.string.shared_pref_newInstall), true);
    }

    /**
     * epoch is stored as given; getLastSyncDate returns 0 until the first call, so 0 means never
     * synced.
     */
    public static void setLastSyncDate(Context context, long epoch) {
        SharedPreferences settings = context.getSharedPreferences(USER_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("LastSyncDate", epoch);
        editor.apply();
    }

    public static long getLastSyncDate(Context context) {
        SharedPreferences settings = context.getSharedPreferences(USER_PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getLong("LastSyncDate", 0);
    }

    public static void setMobile(Context context, String mobile) {
        SharedPreferences settings = context.getSharedPreferences(USER_PREFS_NAME, Context.MODE_PRIVATE);
        // get editor
        SharedPreferences.Editor editor = settings.edit();
        // Update value in editor and persist
        editor.putString(context.getString(R.string.shared_pref_mobile), mobile);
        editor.apply();
    }

    /**
     * Returns null until setMobile has stored a value.
     */
    public static String getMobile(Context context) {
        SharedPreferences settings = context.getSharedPreferences(USER_PREFS_NAME, Context.MODE_PRIVATE);
        // Check condition and return
        return settings.getString(context.getString(R.string.shared_pref_mobile), null);
    }

    public static void setEmail(Context context, String email) {
        SharedPreferences settings = context.getSharedPreferences(USER_PREFS_NAME, Context.MODE_PRIVATE);
        // get editor
        SharedPreferences.Editor editor = settings.edit();
        // Update value in editor and persist
        editor.putString(context.getString(R.string.shared_pref_email), email);
        editor.apply();
    }

    /**
     * Returns null until setEmail has stored a value.
     */
    public static String getEmail(Context context) {
        SharedPreferences settings = context.getSharedPreferences(USER_PREFS_NAME, Context.MODE_PRIVATE);
        // Check condition and return
        return settings.getString(context.getString(R.string.shared_pref_email), null);
    }

    public static void setPackageStat(Context context, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(USER_PREFS_NAME, Context.MODE_PRIVATE);
        // get editor
        SharedPreferences.Editor editor = settings.edit();
        // Update value in editor and persist
        editor.putBoolean(context.getString(R.string.shared_pref_packageStat), value);
        editor.apply();
    }

    public static boolean getPackageStat(Context context) {
        SharedPreferences settings = context.getSharedPreferences(USER_PREFS_NAME, Context.MODE_PRIVATE);
        // Check condition and return
        // Note: On first call, it will return false
        return settings.getBoolean(context.getString(R.string.shared_pref_packageStat), false);
    }

    /**
     * Returns null until setPackageStart has recorded a package.
     */
    public static String getPackageName(Context context) {
        SharedPreferences settings = context.getSharedPreferences(USER_PREFS_NAME, Context.MODE_PRIVATE);
        // Check condition and return
        return settings.getString(context.getString(R.string.shared_pref_packageName), null);
    }

    // Set package name and start time
    public static void setPackageStart(Context context, String packageName) {
        // Start and stop both take the current time from two separate clock reads, so until
        // setPackageStop runs the recorded span is zero or nearly zero; a second start overwrites
        // the previous session.
        SharedPreferences settings = context.getSharedPreferences(USER_PREFS_NAME, Context.MODE_PRIVATE);
        // get editor
        SharedPreferences.Editor editor = settings.edit();
        // Update value in editor and persist
        editor.putString(context.getString(R.string.shared_pref_packageName), packageName);
        editor.putLong(context.getString(R.string.shared_pref_packageStart), Utility.getCurrentTime());
        editor.putLong(context.getString(R.string.shared_pref_packageStop), Utility.getCurrentTime());
        editor.apply();
    }

    /**
     * Example: after setPackageStart("A") at time 1000, setPackageStop("B") only logs and leaves
     * stop at 1000, while setPackageStop("A") at 1600 sets stop to 1600, a span of 600. With no
     * package stored, any name is accepted.
     */
    public static void setPackageStop(Context context, String packageName) {
        SharedPreferences settings = context.getSharedPreferences(USER_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        // get stored package name
        String sharePrefPackage = settings.getString(context.getString(R.string.shared_pref_packageName), null);

        // A stop for a different package than the one started is only logged
        if (sharePrefPackage != null && !sharePrefPackage.equals(packageName)) {
            Logger.log_err("start and stop time are not for same package");
            // Returning before apply discards the editor, so nothing is written on a mismatch.
            return;
        }

        // Only the stop time changes; the stored name and start time stay as setPackageStart left
        // them.
        editor.putLong(context.getString(R.string.shared_pref_packageStop), Utility.getCurrentTime());
        editor.apply();
    }

    /**
     * Returns 0 when no session has started.
     */
    public static long getPackageStart(Context context) {
        SharedPreferences settings = context.getSharedPreferences(USER_PREFS_NAME, Context.MODE_PRIVATE);
        // Check condition and return
        return settings.getLong(context.getString(R.string.shared_pref_packageStart), 0);
    }

    /**
     * Returns 0 when no session has started, and equals or nearly equals the start time until a
     * stop is recorded.
     */
    public static long getPackageStop(Context context) {
        SharedPreferences settings = context.getSharedPreferences(USER_PREFS_NAME, Context.MODE_PRIVATE);
        // Check condition and return
        return settings.getLong(context.getString(R.string.shared_pref_packageStop), 0);
    }
}
