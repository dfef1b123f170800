/*
 * Collects a host name or IP address and opens NativeActivity with it. The connect button stays
 * enabled only while the field holds text.
 */
package in.privivik.litestar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

/**
 * Main activity for the application
 *
 */
public class MainActivity extends AppCompatActivity
{
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Set the main content layout of the activity
    setContentView(R.layout.main_layout);

    Logger.log_info("Launching App ...");

    final EditText hostnameText = (EditText) findViewById(R.id.hostnameText);
    final Button connectButton = (Button) findViewById(R.id.connectButton);

    hostnameText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Gaining focus on an empty field keeps connect disabled; any existing text enables
            // it.
            if (hasFocus) {
                if (hostnameText.getText().length() == 0) {
                    hostnameText.setText("");
                    connectButton.setEnabled(false);
                } else {
                    connectButton.setEnabled(true);
                }
            }
            // Leaving an empty field writes the placeholder text into it and disables connect.
            if (!hasFocus) {
                if (hostnameText.getText().length() == 0) {
                    hostnameText.setText("<hostname/ip address>");
                    connectButton.setEnabled(false);
                } else {
                    connectButton.setEnabled(true);
                }
            }
        }
    });

    hostnameText.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Runs on each key event. Returning false lets the field still handle the key itself.
        if (hostnameText.getText().length() > 0) {
          connectButton.setEnabled(true);
        } else {
          connectButton.setEnabled(false);
        }
        return false;
      }
    });

    connectButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Fire intent to switch to native activity screen with the hostname as extra data
        Intent i = new Intent(getBaseContext(), NativeActivity.class);
        // doAuth false makes NativeActivity use its single-argument connect, so no session or
        // package extras are needed.
        i.putExtra("doAuth", false);
        i.putExtra("hostname", hostnameText.getText().toString());
        startActivity(i);
        // Finishing removes this screen, so backing out of NativeActivity does not return here.
        finish();
      }
    });
    hostnameText.requestFocus();

    // Keep the screen on while this activity is visible
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }
}
