/*
 * Initializes the app-wide managers once per process, in a fixed order, when the application
 * starts. It then records a first-install analytics event and clears the new-install flag.
 */
package in.privivik.litestar;

import android.app.Application;

import in.privivik.litestar.database.DatabaseManager;
import in.privivik.litestar.managers.AnalyticsManager;
import in.privivik.litestar.managers.PrefManager;
import in.privivik.litestar.managers.UserStatManager;
import in.privivik.litestar.managers.VolleyManager;

/**
 * LiteStarApp
 *
 */
public final class LiteStarApp extends Application
{
    /**
     * @see Application#onCreate()
     */
    @Override
    public void onCreate() {
        super.onCreate();

        //1. init Analytics Manager
        AnalyticsManager.getInstance(this);

        //2. init Volley manager - need to use it for web service requests
        VolleyManager.getInstance().initVolleyRequestQueue(this);

        //3. init Database Manager
        DatabaseManager.getInstance().initDatabase(this);

        //4. init User Stat Manager
        UserStatManager.getInstance(this);

        //5. log new install analytics
        if (PrefManager.isNewInstall(this)) {
            // Clearing the flag right after logging keeps later launches from reporting another
            // install.
            AnalyticsManager.logAppInstall();
            PrefManager.clearNewInstall(this);
        }
    }
}
