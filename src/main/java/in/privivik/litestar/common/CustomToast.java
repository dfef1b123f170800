/*
 * Shows short messages to the user as toasts.
 */
package in.privivik.litestar.common;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * Toast shown by the activities; the anchor view may be null.
 *
 */
public class CustomToast
{
    public void Show_Toast(Context context, View view, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
