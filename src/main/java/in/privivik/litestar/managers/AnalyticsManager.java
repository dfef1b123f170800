/*
 * Routes app events to Crashlytics Answers and Firebase Analytics behind one switch. The singleton
 * constructor, reached only through getInstance, fetches the Firebase instance and, when the
 * switch is on, registers the Crashlytics, NDK and Answers kits with Fabric. The static log
 * methods then call those services directly. logAppInstall reads the singleton's Firebase field,
 * so getInstance must have run first.
 */
package in.privivik.litestar.managers;

import android.content.Context;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.LoginEvent;
import com.crashlytics.android.answers.SignUpEvent;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.fabric.sdk.android.Fabric;

public final class AnalyticsManager {

    /**
     * Global switch read by the constructor and every log method; when false, Firebase collection
     * is turned off and the log calls do nothing.
     */
    private static boolean AnalyticsEnabled = true;
    private static AnalyticsManager mInstance = null;
    private FirebaseAnalytics mFirebaseAnalytics;

    private AnalyticsManager(Context context) {
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        if (AnalyticsEnabled) {
            Fabric.with(context, new Crashlytics(), new CrashlyticsNdk(), new Answers());
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);

        } else {
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(false);
        }
    }

    /**
     * Only the first caller's context is used; later contexts are ignored once the instance
     * exists.
     */
    public static synchronized AnalyticsManager getInstance(Context context) {

        if (mInstance == null) {
            mInstance = new AnalyticsManager(context);
        }
        return mInstance;
    }

    public static void logLogin(String method, boolean success) {
        if (AnalyticsEnabled) {
            Answers.getInstance().logLogin(new LoginEvent()
                    .putMethod(method)
                    .putSuccess(success));
        }
    }

    public static void logSignup(String method, boolean success) {
        if (AnalyticsEnabled) {
            Answers.getInstance().logSignUp(new SignUpEvent()
                    .putMethod(method)
                    .putSuccess(success));
        }
    }

    public static void logAppInstall() {
        if (AnalyticsEnabled) {
            Answers.getInstance().logCustom(new CustomEvent("AppInstall"));

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "AppInstall");
            // The install is logged to Firebase as the standard APP_OPEN event, told apart by its
            // ITEM_NAME.
            mInstance.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, bundle);
        }
    }

    public static void logUser(String userId) {
        if (AnalyticsEnabled) {
            Crashlytics.setUserIdentifier(userId);
        }
    }
}
