/*
 * Checks that recording a package stop moves the stop time only when the package matches the one
 * recorded as started. The 5 ms sleep makes the matching stop's time strictly later than the
 * earlier reading.
 */
package in.privivik.litestar.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import in.privivik.litestar.AppHarness;

import org.junit.Test;

public class PrefManagerTest extends AppHarness {

    @Test
    public void aStopCountsOnlyForThePackageStarted() throws Exception {
        PrefManager.setPackageStart(app(), "com.example.notes");
        long stop = PrefManager.getPackageStop(app());
        Thread.sleep(5);

        PrefManager.setPackageStop(app(), "com.example.paint");
        assertEquals(stop, PrefManager.getPackageStop(app()));
        PrefManager.setPackageStop(app(), "com.example.notes");
        assertTrue(PrefManager.getPackageStop(app()) > stop);
    }
}
