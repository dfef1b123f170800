package in.privivik.litestar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import de.greenrobot.event.EventBus;

import in.privivik.litestar.managers.PermissionManager;
import in.privivik.litestar.managers.UserStatManager;
import in.privivik.litestar.stubs.StubServer;

import java.net.URI;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the tests: the app as Robolectric starts it from the manifest, with the server stand-in
 * where the build's setting points. Singletons that hold a context or subscribers are dropped
 * after each test, as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    protected static StubServer server;
    private static long accounts;

    /** Started inside the test, where TLS comes from Robolectric's security provider as the app's does */
    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start(URI.create(System.getProperty("litestar.server")).getPort());
        }
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    protected static LiteStarApp app() {
        return (LiteStarApp) RuntimeEnvironment.getApplication();
    }

    /** A mobile number that the sign-in stand-in has not seen in this run */
    protected static String newMobile() {
        return String.valueOf(9000000000L + (System.nanoTime() / 1000) % 999000000L + ++accounts);
    }

    /** Runs the main looper until done holds, for at most ten seconds */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits for the server stand-in's report about this mobile */
    protected static Map<String, String> awaitReport(String mobile, String packageName) throws InterruptedException {
        Map<String, String>[] found = new Map[1];
        await(() -> {
            synchronized (server.reports) {
                for (Map<String, String> report : server.reports) {
                    if (mobile.equals(report.get("mobile")) && packageName.equals(report.get("packageName"))) {
                        found[0] = report;
                    }
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @After
    public void dropSingletons() throws Exception {
        for (Class<?> type : new Class<?>[] {UserStatManager.class, PermissionManager.class}) {
            java.lang.reflect.Field instance = type.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }
}
