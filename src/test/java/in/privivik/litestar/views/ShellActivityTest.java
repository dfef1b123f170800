/*
 * Drives the shell screen through its life cycle against the in-process stub server, checking when
 * the grid comes from a fetch and when it comes from the database. The fetched or stored rows are
 * shown with a help cell in front of them. The tests also cover the offline and service-error
 * toasts, a reply that arrives while the screen is stopped, what a tap on the help cell or on a
 * package starts, the report sent on pause, and the location permission request. Each test signs
 * in with a fresh mobile number first.
 */
package in.privivik.litestar.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.android.volley.RequestQueue;

import de.greenrobot.event.EventBus;

import in.privivik.litestar.AppHarness;
import in.privivik.litestar.NativeActivity;
import in.privivik.litestar.R;
import in.privivik.litestar.common.Utility;
import in.privivik.litestar.database.DatabaseManager;
import in.privivik.litestar.database.Workout;
import in.privivik.litestar.eventhandlers.GetGridDataSuccessEvent;
import in.privivik.litestar.managers.PrefManager;
import in.privivik.litestar.managers.VolleyManager;
import in.privivik.litestar.models.GetGridDataResponse;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShellActivityTest extends AppHarness {

    /**
     * Fresh for each test, so the server's reports and sessions for one test can be told apart
     * from the others'.
     */
    private String mobile;

    @Before
    public void signedIn() {
        mobile = newMobile();
        PrefManager.setMobile(app(), mobile);
        PrefManager.setEmail(app(), "shell@example.com");
    }

    /** A grid stored today, so the shell opens from the database */
    private static ActivityController<ShellActivity> openWithStoredGrid() {
        Workout row = new Workout();
        row.setId("0");
        row.setName("Notes");
        row.setPkg("com.example.notes");
        row.setIcon("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGN4amkKAANaAVQyQZovAAAAAElFTkSuQmCC");
        DatabaseManager.getInstance().getDaoSession().getWorkoutDao().insertOrReplace(row);
        // With today's date as the last sync, the shell reads its rows from the database and sends
        // no grid request.
        PrefManager.setLastSyncDate(app(), Utility.getCurrentDate());
        ActivityController<ShellActivity> controller = Robolectric.buildActivity(ShellActivity.class).setup();
        // drops the location permission request, which Robolectric records as a started activity
        shadowOf(controller.get()).clearNextStartedActivities();
        return controller;
    }

    private static GridView grid(ShellActivity activity) {
        return activity.findViewById(R.id.gridView);
    }

    /**
     * Builds a new cell view from the adapter for that position and reads its name text.
     */
    private static String cellName(GridView grid, int position) {
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.gridName)).getText().toString();
    }

    @Test
    public void firstOpenFetchesStoresAndShowsTheList() throws Exception {
        int requests = server.shellDataRequests.get();
        // No sync date is stored, so the shell must fetch the grid.
        GridView grid = grid(Robolectric.buildActivity(ShellActivity.class).setup().get());

        // The fetch is asynchronous, so the test polls until the adapter holds the help cell plus
        // the three rows it expects from the stub.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        assertEquals(requests + 1, server.shellDataRequests.get());
        assertEquals("LiteStar Help", cellName(grid, 0));
        assertEquals("Notes", cellName(grid, 1));
        assertNotNull(((ImageView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.gridIcon)).getDrawable());
        // The database holds 3 rows while the grid shows 4, because the help cell is not stored.
        assertEquals(3, DatabaseManager.getInstance().getDaoSession().getWorkoutDao().loadAll().size());
        assertEquals(Utility.getCurrentDate(), PrefManager.getLastSyncDate(app()));
    }

    @Test
    public void aReplyThatArrivesWhileAwayIsShownOnReturn() throws Exception {
        // the stopped queue holds the grid request until the shell is in the background
        Field field = VolleyManager.class.getDeclaredField("mRequestQueue");
        field.setAccessible(true);
        RequestQueue queue = (RequestQueue) field.get(VolleyManager.getInstance());
        // While the queue is stopped, the grid request waits in it.
        queue.stop();
        ActivityController<ShellActivity> controller = Robolectric.buildActivity(ShellActivity.class).setup().pause().stop();
        // Restarting the queue only after pause and stop makes the reply land while the shell is
        // in the background.
        queue.start();
        // The success event is posted sticky, so it stays on the bus until the shell comes back
        // and takes it.
        await(() -> EventBus.getDefault().getStickyEvent(GetGridDataSuccessEvent.class) != null);
        GridView grid = grid(controller.restart().start().resume().get());

        assertEquals(4, grid.getAdapter().getCount());
        // Taking the late reply also closes the loading dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void sameDayOpenShowsTheStoredRowsWithoutARequest() {
        int requests = server.shellDataRequests.get();
        GridView grid = grid(openWithStoredGrid().get());

        // One stored row plus the help cell makes 2.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Notes", cellName(grid, 1));
        assertEquals(requests, server.shellDataRequests.get());
    }

    @Test
    public void offlineWithAStaleGridShowsTheToast() {
        // With no active network and no sync date the grid cannot be fetched, so no adapter is
        // set.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        GridView grid = grid(Robolectric.buildActivity(ShellActivity.class).setup().get());

        assertEquals("Oops!, please check your internet connection.", ShadowToast.getTextOfLatestToast());
        assertNull(grid.getAdapter());
    }

    @Test
    public void aReplyWithoutAListShowsTheServiceError() {
        openWithStoredGrid();
        // The response is empty, so it has no package list for the shell to show.
        EventBus.getDefault().post(new GetGridDataSuccessEvent(new GetGridDataResponse()));

        assertEquals(app().getString(R.string.msg_service_call_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedFetchClosesTheLoadingDialogAndShowsTheServiceError() throws Exception {
        // the harness starts the server again in the next test's @Before
        server.stop();
        server = null;
        // The server is down, so the grid fetch fails.
        Robolectric.buildActivity(ShellActivity.class).setup();

        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The loading dialog was a progress dialog, and the failure closes it before the error
        // toast shows.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app().getString(R.string.msg_service_call_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingHelpOpensTheHelpPage() {
        ShellActivity activity = openWithStoredGrid().get();
        // Position 0 is always the help cell.
        grid(activity).performItemClick(null, 0, 0);

        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals(app().getString(R.string.help_url), help.getDataString());
    }

    @Test
    public void tappingAPackageStartsItsSession() throws Exception {
        ShellActivity activity = openWithStoredGrid().get();
        grid(activity).performItemClick(null, 1, 1);

        // The session starts only after an asynchronous step, so the test waits for the started
        // activity.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent session = shadowOf(activity).getNextStartedActivity();
        assertEquals(NativeActivity.class.getName(), session.getComponent().getClassName());
        assertTrue(session.getBooleanExtra("doAuth", false));
        assertEquals("localhost", session.getStringExtra("hostname"));
        // The session id begins with the signed-in mobile and a dash.
        assertTrue(session.getStringExtra("session").startsWith(mobile + "-"));
        assertEquals("com.example.notes", session.getStringExtra("package"));
        assertEquals("com.example.notes", PrefManager.getPackageName(app()));
        assertTrue(PrefManager.getPackageStat(app()));
        RoundCornerProgressBar bar = activity.findViewById(R.id.shell_progress_bar);
        // The progress bar is full once the session starts.
        assertEquals(bar.getMax(), bar.getProgress(), 0f);
    }

    @Test
    public void aRefusedCredentialShowsTheServiceErrorInsteadOfASession() throws Exception {
        ShellActivity activity = openWithStoredGrid().get();
        grid(activity).performItemClick(null, 1, 1);
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // A session for this mobile already started under the first email; the same mobile with
        // another email is then expected to be refused.
        PrefManager.setEmail(app(), "another@example.com");

        ShellActivity refused = openWithStoredGrid().get();
        grid(refused).performItemClick(null, 1, 1);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app().getString(R.string.msg_service_call_error), ShadowToast.getTextOfLatestToast());
        // A refused credential starts no session activity.
        assertNull(shadowOf(refused).getNextStartedActivity());
    }

    @Test
    public void pauseReportsTheShellSession() throws Exception {
        openWithStoredGrid().pause();

        // Pausing sends a usage report for the app's own package under this mobile; its stop time
        // must not be earlier than its start time.
        Map<String, String> report = awaitReport(mobile, "in.privivik.litestar");
        assertTrue(Long.parseLong(report.get("packageStop")) >= Long.parseLong(report.get("packageStart")));
    }

    @Test
    public void eachShellAsksForCoarseLocation() {
        // A first shell is opened and fully destroyed, so the request checked below comes from the
        // second shell and not only from the first.
        openWithStoredGrid().pause().stop().destroy();
        ShellActivity activity = openWithStoredGrid().get();

        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }
}
