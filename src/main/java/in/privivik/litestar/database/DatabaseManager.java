package in.privivik.litestar.database;

import android.content.Context;

/**
 * Process-wide singleton holding the session of the app's database; initDatabase must run before
 * getDaoSession.
 */
public final class DatabaseManager {

    private static final String DATABASE_NAME = "litestar-db";
    private static DatabaseManager mInstance = null;
    private DaoSession mDaoSession;

    private DatabaseManager() {
    }

    public static synchronized DatabaseManager getInstance() {
        if (mInstance == null) {
            mInstance = new DatabaseManager();
        }
        return mInstance;
    }

    /** Opens the database, creating its tables on first use, and keeps a session over it */
    public void initDatabase(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DATABASE_NAME);
        mDaoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }

    /** Deletes every stored grid row */
    public void clearDatabase() {
        mDaoSession.getWorkoutDao().deleteAll();
    }
}
