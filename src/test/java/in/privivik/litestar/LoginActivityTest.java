/*
 * Drives the login screen through Robolectric against the server the harness starts. Each test
 * builds LoginActivity, fills the signup form or skips it, runs the main looper until a result
 * shows, then checks which activity was started, what was stored in preferences, and what was
 * logged or shown. Fresh numbers from newMobile keep the tests apart, because within a run the
 * server pairs each number with the email it first signed up with.
 */
package in.privivik.litestar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import in.privivik.litestar.managers.PrefManager;
import in.privivik.litestar.views.ShellActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppHarness {

    private static LoginActivity launch() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Opens the signup form, types into it and presses Connect */
    private static void signUp(LoginActivity activity, String mobile, String email) {
        activity.findViewById(R.id.signupButton).performClick();
        connect(activity, mobile, email);
    }

    /** Types into the signup form that is showing and presses Connect */
    private static void connect(LoginActivity activity, String mobile, String email) {
        ((EditText) activity.findViewById(R.id.mobileEdit)).setText(mobile);
        ((EditText) activity.findViewById(R.id.emailEdit)).setText(email);
        activity.findViewById(R.id.connectButton).performClick();
    }

    /** A mobile signed up with first@example.com, then signed out */
    private static String knownMobile() throws InterruptedException {
        String mobile = newMobile();
        LoginActivity first = launch();
        signUp(first, mobile, "first@example.com");
        awaitShell(first);
        PrefManager.setMobile(app(), null);
        return mobile;
    }

    private static void awaitShell(LoginActivity activity) throws InterruptedException {
        // peek leaves the intent in place for the next line. getNextStartedActivity takes it, so a
        // later awaitShell on the same activity waits for a new start.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ShellActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signUpOpensTheShellAndStoresTheCredentials() throws Exception {
        String mobile = newMobile();
        LoginActivity activity = launch();
        signUp(activity, mobile, "user@example.com");

        awaitShell(activity);
        assertEquals(mobile, PrefManager.getMobile(app()));
        assertEquals("user@example.com", PrefManager.getEmail(app()));
        // Index 1 because entry 0 is the AppInstall event logged when the app starts.
        assertEquals("signUp {method=mobile, success=true}", ShadowLog.getLogsForTag("Answers").get(1).msg);
    }

    @Test
    public void signUpRefusesAWrongEmailOrMobile() {
        LoginActivity activity = launch();
        signUp(activity, newMobile(), "not-an-email");
        assertEquals("No valid Email ID", ShadowToast.getTextOfLatestToast());

        // Dropping the first digit turns a ten-digit number such as 9123456789 into 123456789,
        // which the form refuses.
        signUp(activity, newMobile().substring(1), "user@example.com");
        assertEquals("No valid Mobile No", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.signup_progress_layout).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aKnownMobileWithAnotherEmailShowsTheAlertAndTheForm() throws Exception {
        String mobile = knownMobile();

        LoginActivity activity = launch();
        signUp(activity, mobile, "second@example.com");
        // Waits for both the form shown again and the alert, since the server's refusal arrives
        // only as the looper runs.
        await(() -> activity.findViewById(R.id.signup_layout).getVisibility() == View.VISIBLE
                && ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(app().getString(R.string.msg_login_auth_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void guestOpensTheShell() throws Exception {
        LoginActivity activity = launch();
        // The guest path needs no typing; the test checks that some mobile was stored, not which
        // one.
        activity.findViewById(R.id.doAsGuestButton).performClick();

        awaitShell(activity);
        assertNotNull(PrefManager.getMobile(app()));
    }

    @Test
    public void aRefusedGuestLoginShowsAFormThatCanSignUp() throws Exception {
        String mobile = knownMobile();

        LoginActivity activity = launch();
        // the task that the guest button starts, with values that the sign-in refuses
        activity.new login().execute("true", mobile, "guest@guest.com");
        // After the refusal the same form accepts a fresh number and reaches the shell, so a
        // refused guest can still sign up.
        await(() -> activity.findViewById(R.id.signup_layout).getVisibility() == View.VISIBLE);
        connect(activity, newMobile(), "user@example.com");
        awaitShell(activity);
    }

    @Test
    public void storedCredentialsOpenTheShellWithoutTyping() throws Exception {
        PrefManager.setMobile(app(), newMobile());
        PrefManager.setEmail(app(), "stored@example.com");

        awaitShell(launch());
    }

    @Test
    public void aStoredLoginThatFailsStillOpensTheShell() throws Exception {
        String mobile = newMobile();
        PrefManager.setMobile(app(), mobile);
        PrefManager.setEmail(app(), "stored@example.com");
        awaitShell(launch());

        PrefManager.setEmail(app(), "other@example.com");
        awaitShell(launch());
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("login {method=mobile, success=false}",
                ShadowLog.getLogsForTag("Answers").get(ShadowLog.getLogsForTag("Answers").size() - 1).msg);
    }
}
