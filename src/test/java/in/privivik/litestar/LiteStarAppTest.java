/*
 * Checks first-start logging: starting the app logs the install event once under each analytics
 * tag and clears the new-install flag, so a second onCreate adds no install entry.
 */
package in.privivik.litestar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import in.privivik.litestar.managers.PrefManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class LiteStarAppTest extends AppHarness {

    @Test
    public void firstStartLogsTheInstallOnce() {
        assertEquals("AppInstall {}", ShadowLog.getLogsForTag("Answers").get(0).msg);
        assertEquals("app_open item_name=AppInstall", ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg);
        assertFalse(PrefManager.isNewInstall(app()));

        app().onCreate();
        assertEquals(1, ShadowLog.getLogsForTag("Answers").size());
    }
}
