package in.privivik.litestar.managers;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import java.lang.ref.WeakReference;

/**
 * Singleton that checks and requests runtime permissions through the context it was last asked
 * for with, held weakly so that a closed screen is not kept.
 */
public final class PermissionManager extends AppCompatActivity {

    private static PermissionManager mInstance = null;
    private WeakReference<Context> mContext = null;

    private PermissionManager(Context context) {

        mContext = new WeakReference<>(context);
    }

    /**
     * Each call replaces the context, so a prompt goes to the screen that asked last.
     */
    public static synchronized PermissionManager getInstance(Context context) {

        if (mInstance == null) {
            mInstance = new PermissionManager(context);
        }
        mInstance.mContext = new WeakReference<>(context);
        return mInstance;
    }

    /**
     * Returns true if the permission is already granted.
     * Otherwise returns false and, if promptUser is true, requests the permission.
     */
    public boolean checkPermission(String permission, boolean promptUser) {
        if (ContextCompat.checkSelfPermission(mContext.get(), permission) != PackageManager.PERMISSION_GRANTED) {
            if (promptUser) {
                // The cast requires the stored context to be an Activity; request code 0 is
                // used for every permission.
                ActivityCompat.requestPermissions((Activity) mContext.get(), new String[]{permission}, 0);
            }
            // Returns false even when a prompt is shown; the grant arrives later through the
            // Activity's callback.
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
    }


}
