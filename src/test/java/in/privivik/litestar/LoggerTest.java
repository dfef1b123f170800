/*
 * Checks that Logger.log_err writes its message at ERROR level under a tag with the app prefix,
 * reading the newest entry Robolectric captured.
 */
package in.privivik.litestar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class LoggerTest extends AppHarness {

    @Test
    public void errorsGoToTheErrorLogUnderTheAppTag() {
        Logger.log_err("broken");

        ShadowLog.LogItem item = ShadowLog.getLogs().get(ShadowLog.getLogs().size() - 1);
        assertEquals(Log.ERROR, item.type);
        assertEquals("broken", item.msg);
        assertTrue(item.tag.startsWith("AndroidOnCloud:"));
    }
}
