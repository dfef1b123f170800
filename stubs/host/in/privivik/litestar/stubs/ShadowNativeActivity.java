/*
 * Stand-in for the host part of android.app.NativeActivity, the part that loads a native window
 * library through Android's class loader, which fails under Robolectric. As a Robolectric shadow
 * (registered in robolectric.properties), its onCreate runs only Activity.onCreate, so the app's
 * NativeActivity runs its own onCreate; the framework's other natives are no-ops there.
 */
package in.privivik.litestar.stubs;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.ForType;

@Implements(NativeActivity.class)
public class ShadowNativeActivity extends ShadowActivity {

    @RealObject
    private NativeActivity realNativeActivity;

    @Implementation
    protected void onCreate(Bundle savedInstanceState) {
        reflector(ActivityReflector.class, realNativeActivity).onCreate(savedInstanceState);
    }

    @ForType(value = Activity.class, direct = true)
    interface ActivityReflector {
        void onCreate(Bundle savedInstanceState);
    }
}
