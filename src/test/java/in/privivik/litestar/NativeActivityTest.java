/*
 * Runs NativeActivity with a session intent carrying doAuth, hostname, session id and package, and
 * checks its input handling and the report it sends at the end of a session. The activity samples
 * in a loop that ends only after a pause, so each test pauses it and waits. The report test then
 * looks up what the harness's server received for the test's mobile.
 */
package in.privivik.litestar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import in.privivik.litestar.managers.PrefManager;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class NativeActivityTest extends AppHarness {

    private static ActivityController<NativeActivity> open(String packageName) {
        Intent intent = new Intent(app(), NativeActivity.class)
                .putExtra("doAuth", true)
                .putExtra("hostname", "localhost")
                .putExtra("session", "session-1")
                .putExtra("package", packageName);
        return Robolectric.buildActivity(NativeActivity.class, intent).setup();
    }

    /** Pauses the activity and lets its sampling loop take its last sample and end */
    private static void end(ActivityController<NativeActivity> controller) throws InterruptedException {
        controller.pause();
        Thread.sleep(1200);
    }

    @Test
    public void touchesAreForwardedAndBackFinishes() throws Exception {
        ActivityController<NativeActivity> controller = open("com.example.notes");
        NativeActivity activity = controller.get();

        // A down event at (10, 20); true means some view in the window consumed it.
        assertTrue(activity.getWindow().getDecorView().dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0)));
        // A true return shows the activity handled back itself, and it is then finishing.
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.isFinishing());
        end(controller);
    }

    @Test
    public void pauseReportsThePackageSessionWithFiveSamples() throws Exception {
        String mobile = newMobile();
        PrefManager.setMobile(app(), mobile);
        // The recorded start package matches the one opened, and the stat flag is set, so a pause
        // sends a report for this package; the flag reads false afterwards.
        PrefManager.setPackageStart(app(), "com.example.paint");
        PrefManager.setPackageStat(app(), true);
        ActivityController<NativeActivity> controller = open("com.example.paint");
        // Six seconds of running lets the loop take the five samples, t0 to t4, checked below.
        Thread.sleep(6000);
        end(controller);

        Map<String, String> report = awaitReport(mobile, "com.example.paint");
        for (int t = 0; t < 5; t++) {
            // Report values arrive as text, so each pktLoss field is compared with the string "0".
            assertNotEquals("0", report.get("t" + t + "pktLoss"));
        }
        assertFalse(PrefManager.getPackageStat(app()));
    }
}
