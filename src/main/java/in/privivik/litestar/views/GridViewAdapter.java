/*
 * Feeds a grid from a list of Workout rows. The count and items come straight from the list, and
 * the item id is just the position. getView fills a grid_item cell with the row's name and the
 * bitmap decoded from its Base64 icon. The list is kept by reference, not copied, so later changes
 * to it appear once the grid redraws.
 */
package in.privivik.litestar.views;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import in.privivik.litestar.R;
import in.privivik.litestar.database.Workout;

import java.util.ArrayList;

/**
 * Adapter of the home grid over the list it is given: each cell shows the row's icon, decoded
 * from Base64, and its name.
 */
public class GridViewAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<Workout> mDataList;

    public GridViewAdapter(Context context, ArrayList<Workout> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled cell is reused as it is; only a new cell is inflated, with attachToRoot false
        // because the grid adds the cell itself.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.grid_item, parent, false);
        }
        Workout workout = mDataList.get(position);
        // If the bytes are not an image, BitmapFactory returns null and the cell shows no picture.
        byte[] icon = Base64.decode(workout.getIcon(), Base64.DEFAULT);
        ((ImageView) view.findViewById(R.id.gridIcon)).setImageBitmap(BitmapFactory.decodeByteArray(icon, 0, icon.length));
        ((TextView) view.findViewById(R.id.gridName)).setText(workout.getName());
        return view;
    }
}
