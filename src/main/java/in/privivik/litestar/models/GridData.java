/*
 * One grid entry for Gson; the JSON key "package" maps to pkg, a reserved word.
 */
package in.privivik.litestar.models;

import com.google.gson.annotations.SerializedName;

public class GridData {
    @SerializedName("name")
    public String name;
    @SerializedName("package")
    public String pkg;
    @SerializedName("icon")
    public String icon;
}
