/*
 * Plain holder for one row of the WORKOUT table; WorkoutDao fills its four strings from a cursor
 * and binds them back in the same order.
 */
package in.privivik.litestar.database;

/**
 * Entity mapped to table "WORKOUT": one launchable package of the home grid.
 */
public class Workout {

    /**
     * Primary key, set by the caller; WorkoutDao keeps it as the key after an insert instead of
     * SQLite's row id.
     */
    private String id;
    private String name;
    private String pkg;
    /** Base64-encoded PNG */
    private String icon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
