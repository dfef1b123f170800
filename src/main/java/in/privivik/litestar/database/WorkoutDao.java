/*
 * Maps Workout objects to the WORKOUT table for greenDAO. The static create and drop methods issue
 * the DDL that DaoMaster runs. bindValues writes an entity's four strings into an insert or update
 * statement, and the read methods rebuild entities from cursor columns starting at a given offset.
 * The text id is the key throughout, so an insert keeps the caller's id rather than taking
 * SQLite's row id.
 */
package in.privivik.litestar.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "WORKOUT".
 */
public class WorkoutDao extends AbstractDao<Workout, String> {

    public static final String TABLENAME = "WORKOUT";

    /**
     * Properties of entity Workout.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 match the column order in createTable and the cursor offsets below; each
         * bind index is the ordinal plus one, e.g. Pkg is ordinal 2 and bind index 3.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Pkg = new Property(2, String.class, "pkg", false, "PKG");
        public final static Property Icon = new Property(3, String.class, "icon", false, "ICON");
    }

    public WorkoutDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the statement reads CREATE TABLE IF NOT EXISTS "WORKOUT" (...), so
        // running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"WORKOUT\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"PKG\" TEXT," + // 2: pkg
                "\"ICON\" TEXT);"); // 3: icon
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORKOUT\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Workout entity) {
        // The helper below skips null fields, so clearing first keeps a reused statement from
        // carrying the previous entity's value into that slot.
        stmt.clearBindings();
        bindString(stmt, 1, entity.getId());
        bindString(stmt, 2, entity.getName());
        bindString(stmt, 3, entity.getPkg());
        bindString(stmt, 4, entity.getIcon());
    }

    /**
     * A null value is left unbound, which after clearBindings means SQL NULL; a null id therefore
     * meets the NOT NULL primary key.
     */
    private static void bindString(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Workout readEntity(Cursor cursor, int offset) {
        Workout entity = new Workout();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Workout entity, int offset) {
        // The offset lets the same reader work when these columns start partway through a wider
        // row; a NULL column becomes a null field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPkg(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIcon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected String updateKeyAfterInsert(Workout entity, long rowId) {
        // The row id from the insert is ignored because the key is the caller-set text id.
        return entity.getId();
    }

    @Override
    public String getKey(Workout entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Lets update be used on loaded entities, matched by their id.
        return true;
    }
}
