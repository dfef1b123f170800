/*
 * Checks MainActivity's host form: connect is enabled only while the host field holds text, and
 * pressing it starts NativeActivity with the typed hostname and doAuth false.
 */
package in.privivik.litestar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppHarness {

    @Test
    public void connectOpensTheSessionForTheTypedHost() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText host = activity.findViewById(R.id.hostnameText);
        Button connect = activity.findViewById(R.id.connectButton);
        assertFalse(connect.isEnabled());

        host.setText("remote.example.com");
        // The key-up after setText stands for a keystroke, which the test relies on to update the
        // button state.
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_M));
        assertTrue(connect.isEnabled());
        connect.performClick();

        Intent session = shadowOf(activity).getNextStartedActivity();
        assertEquals(NativeActivity.class.getName(), session.getComponent().getClassName());
        // The default is true, so this fails if the extra is missing as well as when it is true.
        assertFalse(session.getBooleanExtra("doAuth", true));
        assertEquals("remote.example.com", session.getStringExtra("hostname"));
    }

    @Test
    public void emptyingTheHostDisablesConnect() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText host = activity.findViewById(R.id.hostnameText);
        host.setText("remote.example.com");
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_M));
        host.setText("");
        // KEYCODE_DEL mimics deleting the last character, after which the field is empty.
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));

        assertFalse(activity.findViewById(R.id.connectButton).isEnabled());
    }
}
