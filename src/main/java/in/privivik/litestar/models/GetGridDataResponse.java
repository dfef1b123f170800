/*
 * Gson target for the grid response: a list of GridData entries.
 */
package in.privivik.litestar.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetGridDataResponse {
    @SerializedName("dataList")
    public ArrayList<GridData> dataList;
}
