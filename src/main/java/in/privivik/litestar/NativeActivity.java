/*
 * Hosts the native full-screen window. It hides the system bars, keeps the screen on, forwards
 * every touch to native code and connects to the host given in the launch intent. While it runs, a
 * background loop samples native channel quality each second into UserStatManager and records the
 * package stop value. onPause ends that loop, reads five stored samples and sends them with
 * package and account details through AccountManager.
 */
package in.privivik.litestar;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import in.privivik.litestar.common.Utility;
import in.privivik.litestar.managers.AccountManager;
import in.privivik.litestar.managers.PrefManager;
import in.privivik.litestar.managers.UserStatManager;

/**
 * NativeActivity class for GLES window host.
 *
 */
public final class NativeActivity extends android.app.NativeActivity {

 /**
  * Holds the activity for the background loop, which needs a Context off the UI thread.
  */
 private Context mContext;
 /**
  * Written on the UI thread in onPause and read by the sampling loop after each sample to decide
  * whether to schedule another.
  */
 private boolean activityExit;




  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Set the main content layout of the activity
    setContentView(R.layout.native_layout);
    mContext = this;
    final View decorView = getWindow().getDecorView();
   // Hide the system bars.
    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                   | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                   | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                   | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                   |View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                   |View.SYSTEM_UI_FLAG_FULLSCREEN);
    // The same flags are set again whenever system UI visibility changes, so bars the user brings
    // back are hidden again.
    decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
                                    {
                                      @Override
                                      public void onSystemUiVisibilityChange(int visibility)
                                      {

                                        getWindow().getDecorView().setSystemUiVisibility
                                            (
                                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                                    | View.SYSTEM_UI_FLAG_FULLSCREEN);





                                      }
                                    }
                                   );

    // Keep the screen on while this activity is visible
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


    // touch events are forwarded to the native layer
    decorView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
          // Fixed 10-entry buffers: at most 9 pointers are copied, and the slot after the last
          // copied pointer holds -1 so native code knows where the list ends.
          int[] pointerIds = new int[10];
          int[] xPos = new int[10];
          int[] yPos = new int[10];
          int[] action = new int[10];
          int i = 0;
          // leave room for the -1 terminator
          for (i = 0; i < motionEvent.getPointerCount() && i < pointerIds.length - 1; i++) {
              pointerIds[i] = motionEvent.getPointerId(i);
              xPos[i] = (int) motionEvent.getX(i);
              yPos[i] = (int) motionEvent.getY(i);
              // Every slot gets the event's whole getAction value, which for pointer-down and
              // pointer-up events also carries the pointer index.
              action[i] = motionEvent.getAction();
          }
          pointerIds[i] = -1;
          sendOnTouch(pointerIds, xPos, yPos, action);
          // Returning true consumes the touch, so no other handler sees it.
          return true;
      }
    });

    /**
     * When launched with authentication data
     */
    if (getIntent().getBooleanExtra("doAuth", false)) {

      // doAuth true passes hostname, session and package to the three-argument connect.
      // MainActivity launches with doAuth false, which uses hostname alone.
      connect(getIntent().getStringExtra("hostname"),
          getIntent().getStringExtra("session"),
          getIntent().getStringExtra("package"));
    }

    else {
        connect(getIntent().getStringExtra("hostname"));
    }

    /**
     * For Analytics
     */
    UserStatTracking();
  }

  /**
   * Collect channel quality stats every second until the activity pauses
   */
  private void UserStatTracking() {
    // Reset only here, so tracking starts from onCreate; resuming after onPause does not restart
    // it.
    activityExit = false;
    AsyncTask.execute(new Runnable() {
      @Override
      public void run() {
        try {
          // The one-second sleep sets the sampling rate. An interrupt only prints the trace, and
          // sampling goes on.
          Thread.sleep(1000);
          } catch (InterruptedException e) {
          e.printStackTrace();
        }

        // Each sample overwrites the stored package stop value for the intent's package extra.
        PrefManager.setPackageStop(mContext,getIntent().getStringExtra("package"));
        long[] data =getChannelQuality();
        /**
         * Save stats for further analytics processing
         */
        UserStatManager.getInstance(mContext).collectUserStat(data);
        // The runnable resubmits itself through AsyncTask.execute, giving one sample per second
        // until onPause sets activityExit.
        if(activityExit ==false) {
          AsyncTask.execute(this);
        }
      }
    });
  }




  /**
   * When pressing on back button
   * @param keyCode
   * @param event
   * @return
   */
  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        // Back finishes the activity and returns true to consume the key; other keys go to the
        // superclass.
        finish();

        return true;
    }
    return super.onKeyUp(keyCode, event);
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  /**
   * Stop stat tracking and send the session analytics
   */
  @Override
  public void onPause() {
    super.onPause();

    /**
     * Stop UserStat Tracking
     */
    activityExit = true;

    /**
     * Save to preference when channel stopped
     */
    PrefManager.setPackageStop(this, getIntent().getStringExtra("package"));

    Logger.log_info("@@Package:" + PrefManager.getPackageName(mContext) +
            " start:" + PrefManager.getPackageStart(mContext) +
            " stop:" + PrefManager.getPackageStop(mContext));
    /**
     * Provide last 5 data points for analytics
     */
    String[] data1=UserStatManager.getInstance(mContext).getUserStat();
    String[] data2=UserStatManager.getInstance(mContext).getUserStat();
    String[] data3=UserStatManager.getInstance(mContext).getUserStat();
    String[] data4=UserStatManager.getInstance(mContext).getUserStat();
    String[] data5=UserStatManager.getInstance(mContext).getUserStat();

    // Each of the five results supplies elements 0 and 1 as two fields, with "0" for both when
    // that result is null. For example, a null data3 sends "0","0" in its place.
    AccountManager
            .sendAnalytics(
                    PrefManager.getMobile(mContext),
                    PrefManager.getPackageName(mContext),
                    PrefManager.getPackageStart(mContext),
                    PrefManager.getPackageStop(mContext),
                    Utility.getNetworkMode(mContext),
                    data1 == null ? "0" : data1[0], data1 == null ? "0" : data1[1], data2 == null ? "0" : data2[0], data2 == null ? "0" : data2[1],
                    data3 == null ? "0" : data3[0], data3 == null ? "0" : data3[1], data4 == null ? "0" : data4[0], data4 == null ? "0" : data4[1],
                    data5 == null ? "0" : data5[0], data5 == null ? "0" : data5[1]);
    /**
     * Clear the package stat flag
     */
    PrefManager.setPackageStat(mContext,false);
  }

  @Override
  public void onRestart() {
    super.onRestart();
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

  }

  @Override
  public void onResume() {
    super.onResume();
  }

  /**
   * Native methods to perform connect() in the native layer.
   * @param hostname     Hostname to be connected (IP address or domain name)
   */
  private native void connect(String hostname);

  /**
   * Native methods to perform connect() in the native layer with authentication data
   * @param hostname     hostname to be connected
   * @param session      session passed with the launch intent
   * @param packageName  package passed with the launch intent
   */
  private native void connect(String hostname,String session, String packageName);

  /**
   * Takes parallel arrays of pointer id, x, y and action, with the id list ended by -1.
   */
  private native void sendOnTouch(int[] pointerIds, int[] xPos, int[] yPos, int[] action);
  /**
   * Returns the channel quality sample that the loop passes to collectUserStat.
   */
  private native long[] getChannelQuality();

  /** Load the native activity library */
  static {
    // Loaded at class initialization, before onCreate can call connect or the touch and stats
    // methods.
    System.loadLibrary("activity_native");
  }
}
