/*
 * Builds the session that hands out the Workout DAO. The constructor copies the master's config
 * for WorkoutDao, gives the copy an identity scope of the requested type, and registers the
 * resulting DAO under the Workout class so the session can route entity calls to it.
 */
package in.privivik.litestar.database;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Session over the database: holds the DAO of each entity.
 */
public class DaoSession extends AbstractDaoSession {

    private final WorkoutDao workoutDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The config is cloned before its identity scope is set, so each session gets its own
        // scope.
        DaoConfig workoutDaoConfig = daoConfigMap.get(WorkoutDao.class).clone();
        workoutDaoConfig.initIdentityScope(type);

        workoutDao = new WorkoutDao(workoutDaoConfig, this);

        registerDao(Workout.class, workoutDao);
    }

    public WorkoutDao getWorkoutDao() {
        return workoutDao;
    }
}
