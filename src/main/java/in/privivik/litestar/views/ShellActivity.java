/*
 * Shows a grid of launchable entries and, on a tap, runs a native credential check before starting
 * NativeActivity with the session details and the chosen package. onCreate fills the grid from the
 * server once a sync is due, otherwise from the Workout table; the server path answers through
 * EventBus events, and the onEvent handlers rewrite the table, record the sync date and rebuild
 * the adapter. addSupport then puts a help entry at the front of dataList, which the click
 * listener recognises by name. onPause and onStart send usage analytics for either the shell
 * session or the last launched package.
 */
package in.privivik.litestar.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;

import de.greenrobot.event.EventBus;

import in.privivik.litestar.Logger;
import in.privivik.litestar.NativeActivity;
import in.privivik.litestar.R;
import in.privivik.litestar.common.CustomToast;
import in.privivik.litestar.common.Utility;
import in.privivik.litestar.database.DatabaseManager;
import in.privivik.litestar.database.Workout;
import in.privivik.litestar.eventhandlers.GenericErrorEvent;
import in.privivik.litestar.eventhandlers.GetGridDataSuccessEvent;
import in.privivik.litestar.managers.AccountManager;
import in.privivik.litestar.managers.AnalyticsManager;
import in.privivik.litestar.managers.PermissionManager;
import in.privivik.litestar.managers.PrefManager;
import in.privivik.litestar.models.GridData;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class ShellActivity extends AppCompatActivity {

    static {
        // Runs when the class loads, before any instance exists, so the native checkCredential and
        // getSessionDetails methods are bound before use.
        System.loadLibrary("activity_login");
    }

    private Context mContext;
    private ProgressDialog progress;
    private EventBus eventBus = EventBus.getDefault();
    private GridView mGridView;
    private GridViewAdapter gridViewAdapter;
    /**
     * Backs the grid adapter, so adapter positions index this list directly. If a sync is due
     * while offline, this stays null and no adapter is attached, so the grid is empty.
     */
    private ArrayList<Workout> dataList;
    /**
     * Used both as the help entry's name and to detect that entry on click, so a server entry with
     * this exact name would also open help.
     */
    private final String SUPPORT = "LiteStar Help";

    private View mView;
    /**
     * Start of the shell's own session, reported by onPause when no launched package is pending.
     */
    private Long shellStartTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shell_layout);
        mView = findViewById(R.id.shell_layout);

        mContext = this;
        shellStartTime = Utility.getCurrentTime();

        progress = new ProgressDialog(this);
        progress.setCancelable(false);
        progress.setMessage(getString(R.string.msg_loading));

        mGridView = (GridView) findViewById(R.id.gridView);

        // Refresh the grid from the server at most once a day, otherwise use the cached copy
        long lastSyncDate = PrefManager.getLastSyncDate(this);
        // A sync is due when the current date value is at least one greater than the stored one;
        // for example, stored 41 and current 42 gives 1 and triggers a refresh.
        if (Utility.getCurrentDate() - lastSyncDate >= 1L) {
            if (Utility.isNetworkAvailable(getBaseContext())) {
                getGridData();
            } else {
                new CustomToast().Show_Toast(mContext, mView, "Oops!, please check your internet connection.");
            }
        } else {
            // This cached branch does no network call.
            dataList = (ArrayList<Workout>) DatabaseManager.getInstance().getDaoSession().getWorkoutDao().loadAll();
            gridViewAdapter = new GridViewAdapter(this, dataList);
            mGridView.setAdapter(gridViewAdapter);
            addSupport();
        }


        // Attached in both branches; the listener reads dataList at click time, so it sees
        // whichever list the latest adapter was built on.
        mGridView.setOnItemClickListener(onItemClickListener);

        AnalyticsManager.logUser(PrefManager.getMobile(this));

        PermissionManager permissionManager = PermissionManager.getInstance(this);
        permissionManager.checkPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION, true);
    }


    private void getGridData() {
        // The dialog cannot be cancelled by the user, so only the two onEvent handlers close it.
        progress.show();
        // A result left sticky by an earlier screen would end this request's dialog
        eventBus.removeAllStickyEvents();
        // The result is not returned here; it arrives later as a GetGridDataSuccessEvent or
        // GenericErrorEvent.
        AccountManager.getGridDataTask();
    }

    @Override
    public void onStop() {
        // Both onPause and onStop unregister; results that arrive while the activity is not
        // resumed are sticky and delivered when it registers again in onResume.
        if (eventBus != null) {
            eventBus.unregister(this);
        }
        super.onStop();
    }

    @Override
    public void onPause() {
        if (eventBus != null) {
            eventBus.unregister(this);
        }
        super.onPause();

        // When the flag is set, a package was just launched, so this report names that package
        // with the current time as start and 0 as stop; otherwise it reports the shell's own start
        // and end.
        if (PrefManager.getPackageStat(mContext)) {
            AccountManager.sendAnalytics(PrefManager.getMobile(mContext), PrefManager.getPackageName(mContext), Utility.getCurrentTime(), 0L, Utility.getNetworkMode(mContext));
        } else {
            AccountManager.sendAnalytics(PrefManager.getMobile(mContext), "in.privivik.litestar", shellStartTime, Utility.getCurrentTime(), Utility.getNetworkMode(mContext));
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStart() {
        super.onStart();

        if (PrefManager.getPackageStat(mContext)) {
            Logger.log_info("@@Package:" + PrefManager.getPackageName(mContext) + " start:" + PrefManager.getPackageStart(mContext) + " stop:" + PrefManager.getPackageStop(mContext));
            AccountManager.sendAnalytics(PrefManager.getMobile(mContext), PrefManager.getPackageName(mContext), PrefManager.getPackageStart(mContext), PrefManager.getPackageStop(mContext), Utility.getNetworkMode(mContext));
            // Cleared so the same launch is not reported again on the next onStart.
            PrefManager.setPackageStat(mContext, false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        if (eventBus != null) {
            // Registered in onResume to pair with the unregister in onPause; a sticky result that
            // came while paused is delivered now.
            eventBus.registerSticky(this);
        }
        super.onResume();
    }

    public void onEvent(GetGridDataSuccessEvent event) {
        // Removing the sticky copy keeps it from being delivered again on the next registerSticky
        // in onResume.
        eventBus.removeStickyEvent(event);
        progress.dismiss();
        if (event.getGridDataResponse != null && event.getGridDataResponse.dataList != null) {
            ArrayList<GridData> gridDataList = event.getGridDataResponse.dataList;
            dataList = new ArrayList<>();
            // The table is cleared before inserting so it holds only this response; on the error
            // branch below, cached rows are kept.
            DatabaseManager.getInstance().clearDatabase();

            for (int i = 0; i < gridDataList.size(); i++) {
                Workout workout = new Workout();
                // Ids follow list order: three server entries get ids "0", "1" and "2", and
                // addSupport then gives the help entry "3".
                workout.setId("" + i);
                workout.setName(gridDataList.get(i).name);
                workout.setPkg(gridDataList.get(i).pkg);
                workout.setIcon(gridDataList.get(i).icon);
                DatabaseManager.getInstance().getDaoSession().getWorkoutDao().insert(workout);
                dataList.add(workout);
            }
            // The sync date is recorded only after a usable response, so a failed or empty
            // response leaves the next onCreate to try again.
            PrefManager.setLastSyncDate(this, Utility.getCurrentDate());
            gridViewAdapter = new GridViewAdapter(this, dataList);
            mGridView.setAdapter(gridViewAdapter);
            addSupport();
        } else {
            new CustomToast().Show_Toast(mContext, mView, getString(R.string.msg_service_call_error));
        }
    }

    public void onEvent(GenericErrorEvent event) {
        // A failed request closes the loading dialog; cached rows are left untouched.
        eventBus.removeStickyEvent(event);
        progress.dismiss();
        new CustomToast().Show_Toast(mContext, mView, getString(R.string.msg_service_call_error));
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position indexes dataList directly because the adapter was built over the same list,
            // help entry included.
            if (dataList.get(position).getName().equals(SUPPORT)) {
                launchSupport();
            } else {
                launchApplication(dataList.get(position).getPkg());
            }
        }
    };

    /**
     * Needs gridViewAdapter already built on dataList. The id comes from the size before
     * insertion, the entry goes to index 0, and the adapter is told to redraw.
     */
    private void addSupport() {
        Workout support = new Workout();
        support.setId("" + dataList.size());
        support.setName(SUPPORT);
        support.setPkg("");

        // The support entry's icon is stored as a Base64-encoded PNG like the server icons
        Bitmap bitmap = ((BitmapDrawable) getDrawable(R.drawable.support)).getBitmap();

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 is ignored by the encoder.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        String base64 = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);

        support.setIcon(base64);
        dataList.add(0, support);

        gridViewAdapter.notifyDataSetChanged();
    }

    private void launchSupport() {
        Utility.launchLiteStarHelp(mContext);
    }

    private void launchApplication(String packageName) {
        // A new task is created per tap because an AsyncTask instance can be executed only once.
        new launchApp().execute(packageName);
    }

    /**
     * Hides the grid behind an advancing progress bar, runs the native credential check off the
     * main thread, then either starts NativeActivity or shows an error toast and restores the
     * grid.
     */
    class launchApp extends AsyncTask<String, Void, Integer> {

        private GridView grid_layout;
        private RelativeLayout shell_progress_layout;
        private RoundCornerProgressBar roundCornerProgressBar;
        private String[] sessionDetails;
        private String packageName;

        public launchApp() {
            this.grid_layout = (GridView) findViewById(R.id.gridView);
            this.shell_progress_layout = (RelativeLayout) findViewById(R.id.shell_progress_layout);
            this.roundCornerProgressBar = (RoundCornerProgressBar) findViewById(R.id.shell_progress_bar);
        }

        @Override
        protected void onPreExecute() {
            grid_layout.setVisibility(View.GONE);
            shell_progress_layout.setVisibility(View.VISIBLE);
            roundCornerProgressBar.setProgress(0F);
            // Bound to the main looper so the runnable updates the progress bar on the UI thread.
            final Handler handler = new Handler(mContext.getMainLooper());
            // Advance the progress bar every 300 ms until it reaches its maximum
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    float progress = roundCornerProgressBar.getProgress();
                    // The loop ends once progress equals the maximum; onPostExecute sets the
                    // maximum, which also ends it. With a maximum of 100 the bar would fill in
                    // about 30 seconds.
                    if (progress != roundCornerProgressBar.getMax()) {
                        roundCornerProgressBar.setProgress(progress + 1);
                        roundCornerProgressBar.setSecondaryProgress(progress + 1);
                        handler.postDelayed(this, 300);
                    }
                }
            }, 300);
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Reset first so a failed check leaves both fields null; onPostExecute reads them only
            // when the status is neither -1 nor -2.
            sessionDetails = null;
            packageName = null;
            String mobileNumber = PrefManager.getMobile(mContext);
            String email = PrefManager.getEmail(mContext);
            int credentialCheckStatus = checkCredential(mobileNumber, email, Utility.getDeviceId(mContext));
            // Only -1 and -2 count as failures; any other status fetches session details and keeps
            // the package from launchApplication.
            if (credentialCheckStatus != -1 && credentialCheckStatus != -2) {
                sessionDetails = getSessionDetails();
                packageName = params[0];
                Logger.log_debug(sessionDetails[0]);
            }
            return credentialCheckStatus;
        }

        @Override
        protected void onPostExecute(Integer status) {
            // Jumping to the maximum also stops the handler loop started in onPreExecute.
            roundCornerProgressBar.setProgress(roundCornerProgressBar.getMax());
            if (status == -1) {
                AnalyticsManager.logLogin("mobile", false);
                new CustomToast().Show_Toast(mContext, mView, getString(R.string.msg_service_call_error));
            } else if (status == -2) {
                new CustomToast().Show_Toast(mContext, mView, getString(R.string.msg_login_net_error));
            } else {
                // Only status 2 logs a successful login; other passing statuses launch without
                // logging.
                if (status == 2) {
                    AnalyticsManager.logLogin("mobile", true);
                }
                Intent intent = new Intent(mContext, NativeActivity.class);
                intent.putExtra("doAuth", true);
                intent.putExtra("hostname", sessionDetails[0]);
                intent.putExtra("session", sessionDetails[1]);
                intent.putExtra("package", packageName);
                startActivity(intent);

                // Records the launched package and sets the flag that onPause and onStart read to
                // report its usage.
                PrefManager.setPackageStart(mContext, packageName);
                PrefManager.setPackageStat(mContext, true);
            }

            shell_progress_layout.setVisibility(View.GONE);
            grid_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Its return codes are interpreted in onPostExecute: -1 and -2 block the launch, 2 is logged
     * as a login, and other values launch.
     */
    private native int checkCredential(String mobileNumber, String email, String id);

    /**
     * The first two elements are passed to NativeActivity as the hostname and session extras.
     */
    private native String[] getSessionDetails();
}
