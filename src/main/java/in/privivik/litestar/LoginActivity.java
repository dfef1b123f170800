/*
 * Signs the user in or up before opening the shell screen. On start it tries any mobile and email
 * saved in preferences; otherwise the user types them into the signup form or goes on as a guest
 * with generated values. Every path runs the login task, which checks the credential through a
 * native call off the UI thread, logs analytics and saves typed-in credentials. It then either
 * launches ShellActivity or shows the signup form again. The first task parameter, "true" or
 * "false", tells the task whether the credential was typed in or read from storage.
 */
package in.privivik.litestar;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.chartboost.sdk.Chartboost;

import in.privivik.litestar.common.CustomToast;
import in.privivik.litestar.common.Utility;
import in.privivik.litestar.managers.AnalyticsManager;
import in.privivik.litestar.managers.PrefManager;
import in.privivik.litestar.views.ShellActivity;

/*
 * Login / SignUp activity for the application
 *
 */
public class LoginActivity extends AppCompatActivity
{
    private Context mContext;
    private Animation shakeAnimation;
    private EditText emailEdit,mobileEdit;
    /**
     * Signup container, set when the signup or guest button is clicked and used as the anchor for
     * the shake animation and toasts.
     */
    private View mView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup_layout);
        mContext = this;

        /**
         * On click of signup Button
         */
        findViewById(R.id.signupButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches from the login buttons to the signup form. The form's views and the
                // connect handler are only set up here, so connect works only after this click,
                // and each click replaces the handler with an equal one.
                findViewById(R.id.login_layout).setVisibility(View.GONE);
                findViewById(R.id.signup_layout).setVisibility(View.VISIBLE);

                mobileEdit = (EditText)findViewById(R.id.mobileEdit);
                emailEdit  = (EditText)findViewById(R.id.emailEdit);
                mView = findViewById(R.id.signup_layout);
                shakeAnimation = AnimationUtils.loadAnimation(mContext,
                        R.anim.shake);
                /**
                 * Once you click connect button after entering email ID and Mobile Number
                 */

                findViewById(R.id.connectButton).setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {

                        // The email must be non-empty and pass Utility.isValidEmail; on failure
                        // the form shakes, a toast appears and no task starts.
                        if(emailEdit.getText().length() == 0 ||  !Utility.isValidEmail(emailEdit.getText().toString())) {
                            emailEdit.requestFocus();
                            mView.startAnimation(shakeAnimation);
                            new CustomToast().Show_Toast(mContext, mView, "No valid Email ID");
                            return;
                        }

                     // The mobile number is accepted only if it is exactly 10 characters long, so
                     // 9 or 11 are rejected. Its characters are not checked here.
                     if(mobileEdit.getText().length() == 10)
                     { new login().execute("true", mobileEdit.getText().toString(), emailEdit.getText().toString());}
                    else { mobileEdit.requestFocus();
                         mView.startAnimation(shakeAnimation);
                         new CustomToast().Show_Toast(mContext,mView, "No valid Mobile No");
                        return;
                           }


                    }
                });

            }
        });

        /**
         * When clicked on Do As Guest Button
         */

        findViewById(R.id.doAsGuestButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mView = findViewById(R.id.signup_layout);

                /**
                 * Generate mobileNo and email ID automatically using current time
                 */
                String mobileNo = String.valueOf(Utility.getCurrentTime());
                String emailID =  String.valueOf(Utility.getCurrentTime()) + "@guest.com";

                //Pass with credential to go further.
                new login().execute("true",mobileNo, emailID);
            }
        });

        // Configure Chartboost
         Chartboost.startWithAppId(this, getString(R.string.chartboost_app_id),
                 getString(R.string.chartboost_app_signature));

         // Notify the beginning of the activity
         Chartboost.onCreate(this);
        // Cache an interstitial
         Chartboost.cacheInterstitial("Default");
        // Let's Check if user has already save credential in phone
        checkStoredCredential();

        }


    /**
     * Each lifecycle callback forwards to Chartboost after the superclass call, pairing with the
     * Chartboost.onCreate made in onCreate.
     */
    @Override
    public void onPause() {
        super.onPause();
        Chartboost.onPause(this);
    }
    @Override
    public void onStart() {
        super.onStart();
        Chartboost.onStart(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Chartboost.onDestroy(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Chartboost.onResume(this);
    }

    @Override
    public void onBackPressed() {
        // When Chartboost.onBackPressed returns true, the press counts as consumed and the
        // activity stays; otherwise normal back handling runs.
        if (Chartboost.onBackPressed())
            return;
        else
            super.onBackPressed();
    }

    /**
     * On calling the app first time phone will not have any credential saved. And when user signs in
     * we save credential. So check whether a credential is already saved.
     * If we already saved a credential, login is done implicitly
     */

    private void checkStoredCredential () {
        // Both values must be non-null and non-empty, or nothing runs and the screen waits for
        // manual entry. "false" marks this as a stored login.
        String mobile = PrefManager.getMobile(this);
        String email = PrefManager.getEmail(this);
        if(mobile!=null && email!=null && !mobile.isEmpty() && !email.isEmpty())
            new login().execute("false", mobile, email);
    }


    /**
     * Login to AOC and proceed further to Shell Activity if credential matching
     */
    class login extends AsyncTask<String,Void,Integer> {

        /**
         * Set in doInBackground and read in onPostExecute to choose between opening the shell and
         * showing the signup form again.
         */
        private boolean proceed = false;
        private LinearLayout login_layout = (LinearLayout)findViewById(R.id.login_layout);
        private LinearLayout signup_layout = (LinearLayout)findViewById(R.id.signup_layout);
        private LinearLayout signup_progress_layout = (LinearLayout)findViewById(R.id.signup_progress_layout);

        @Override
        protected void onPreExecute() {
            login_layout.setVisibility(View.GONE);
            signup_layout.setVisibility(View.GONE);
            signup_progress_layout.setVisibility(View.VISIBLE);
        }

        /**
         * Checks the credential in the native layer, logs the result and stores the credential on success.
         */
        @Override
        protected Integer doInBackground(String... params) {
            // Any other argument count is reported as -1, the login-error code, without calling
            // the native check.
            if (params.length != 3) {
                return -1;
            }
            String doSignup=params[0];
            String mobile=params[1];
            String email=params[2];
            int ret;

            // Blocking native call, kept off the UI thread by running in doInBackground.
            ret = checkCredential(mobile, email, Utility.getDeviceId(mContext));
            // Login error: a typed-in signup goes back to the form, while a stored credential
            // still proceeds after a failed-login event is logged.
            if (ret == -1) {
                if (doSignup.equals("true")) {
                    AnalyticsManager.logSignup("mobile", false);
                } else {
                    AnalyticsManager.logLogin("mobile",false);
                    proceed = true;
                }
            } else if (ret == -2) {
                if (doSignup.equals("false")) {
                    proceed = true;
                }
            } else if (ret == 1) {

                // New account: the signup event is always logged, but credentials are saved only
                // when typed in, because stored ones are already in preferences.
                AnalyticsManager.logSignup("mobile", true);
                if(doSignup.equals("true")) {
                    PrefManager.setEmail(mContext, email);
                    PrefManager.setMobile(mContext,mobile);

                }
                proceed = true;
            } else if (ret == 0) {
                // Existing account: same saving rule as above, logged as a successful login.
                AnalyticsManager.logLogin("mobile", true);
                if(doSignup.equals("true")) {
                    PrefManager.setEmail(mContext, email);
                    PrefManager.setMobile(mContext,mobile);
                }
                proceed = true;
            }
            return ret;
        }

        @Override
        protected void onPostExecute(Integer ret) {
            // The message for the code is shown first, and then only the proceed flag picks the
            // next screen. So -1 on a stored login shows the alert and still opens the shell.
            if (ret == -1) {
                Utility.displayFBAlert(mContext, "Error", mContext.getString(R.string.msg_login_auth_error));
            } else if (ret == -2) {
                   new CustomToast().Show_Toast(mContext, mView,getString(R.string.msg_login_net_error));
            }
            if (proceed) {

                launchShellAndExit();
            } else {
               // A guest login has not set up the form yet; the signup button's handler does it.
               if (mobileEdit == null) findViewById(R.id.signupButton).performClick();
               signup_layout.setVisibility(View.VISIBLE);
                signup_progress_layout.setVisibility(View.GONE);

            }
        }
    }
    /**
     * Called directly after user is logged in.
     */
    private void launchShellAndExit() {
        Intent intent = new Intent(mContext, ShellActivity.class);
        startActivity(intent);

        // Finishing removes this activity, so going back from the shell does not return to login.
        finish();
    }


    /**
     * Native methods to perform checkCredential() in the native layer.
     * checkCredential -
     * @param mobile      mobile number.
     * @param email       email id
     * @param deviceId    device id.
     *
     * @return
     *          -1 : on login error
     *          -2 : on network error
     *           0 : on successful login to an existing account
     *           1 : on successful login to a new account, created via signup
     *
     */
    private native int checkCredential(final String mobile, final String email, final String deviceId);

    /**
     * Load the native login library
     */
    static {
        // Loaded when the class is initialized, before any task can call checkCredential.
        System.loadLibrary("activity_login");
    }
}
