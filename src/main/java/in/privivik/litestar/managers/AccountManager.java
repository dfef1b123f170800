/*
 * Sends the app's REST calls through Volley: one GET fetches grid data and two POST variants
 * report usage analytics. The grid call builds a JsonResponseRequest that parses the reply into a
 * GetGridDataResponse. It then publishes either a GetGridDataSuccessEvent or a GenericErrorEvent
 * as a sticky event on the default EventBus, so results reach screens without a callback
 * reference. The analytics calls send form parameters to the same server and only log the reply or
 * print the error. Every request is handed to VolleyManager's shared queue, which decides when it
 * runs.
 */
package in.privivik.litestar.managers;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import de.greenrobot.event.EventBus;

import in.privivik.litestar.Logger;
import in.privivik.litestar.eventhandlers.GenericErrorEvent;
import in.privivik.litestar.eventhandlers.GetGridDataSuccessEvent;
import in.privivik.litestar.models.GetGridDataResponse;

import java.util.HashMap;
import java.util.Map;

public class AccountManager {
    /** The server's address: the system property litestar.server where it is set */
    private static final String SERVER = System.getProperty("litestar.server", "https://203.0.113.10:2645");
    // Methods for REST request

    public static void getGridDataTask() {
        // Uses the GET constructor, so no JSON body is sent; the String type argument goes unused
        // because no request object is passed.
        JsonResponseRequest request = new JsonResponseRequest<GetGridDataResponse, String>(
                SERVER + "/shellData",
                GetGridDataResponse.class,
                new Response.Listener<GetGridDataResponse>() {
                    @Override
                    public void onResponse(GetGridDataResponse response) {
                        // Runs on the thread Volley delivers on; subscribers receive the parsed
                        // response through the default EventBus, kept sticky for a screen that
                        // registers again later.
                        EventBus.getDefault().postSticky(new GetGridDataSuccessEvent(response));
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        // getMessage() can be null, so subscribers may receive a null
                        // errorMessage; postSticky replaces any earlier sticky GenericErrorEvent,
                        // so only the newest failure is kept.
                        EventBus.getDefault().postSticky(new GenericErrorEvent(error.getMessage()));
                    }
                }
        );
        // Queuing is the step that starts the request; the listeners above run later, once Volley
        // delivers a result.
        VolleyManager.getInstance().addToRequestQueue(request);
    }

    public static void sendAnalytics(String mobileNo, String packageName, long packageStart, long packageStop, String packageConnectivity) {

        // POST to /logAnalytics; StringRequest sends the map from getParams as a form-encoded body
        // and hands the raw reply text to the listener.
        StringRequest strRequest = new StringRequest(Request.Method.POST, SERVER + "/logAnalytics", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Logger.log_info(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Failures are only printed; nothing is retried or reported to the UI.
                volleyError.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the body, reading the captured arguments
                // at that time. Empty strings are sent as the literal text null, so a blank number
                // reaches the server as "null"; a zero time is sent as "0".
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile", mobileNo.isEmpty() ? "null" : mobileNo);
                params.put("packageName", packageName.isEmpty() ? "null" : packageName);
                params.put("packageStart", packageStart == 0 ? "0" : String.valueOf(packageStart));
                params.put("packageStop", packageStop == 0 ? "0" : String.valueOf(packageStop));
                params.put("packageConnectivity", packageConnectivity.isEmpty() ? "null" : packageConnectivity);
                return params;
            }
        };

        VolleyManager.getInstance().addToRequestQueue(strRequest);
    }

    public static void sendAnalytics(String mobileNo, String packageName, long packageStart, long packageStop, String packageConnectivity,
                                     String T4pktLoss, String T4RSSI, String T3pktLoss, String T3RSSI, String T2pktLoss, String T2RSSI, String T1pktLoss, String T1RSSI,
                                     String T0pktLoss, String T0RSSI) {
        // Same request as the shorter overload, plus five pairs of loss and signal readings.
        StringRequest strRequest = new StringRequest(Request.Method.POST, SERVER + "/logAnalytics", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Logger.log_info(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile", mobileNo.isEmpty() ? "null" : mobileNo);
                params.put("packageName", packageName.isEmpty() ? "null" : packageName);
                params.put("packageStart", packageStart == 0 ? "0" : String.valueOf(packageStart));
                params.put("packageStop", packageStop == 0 ? "0" : String.valueOf(packageStop));
                params.put("packageConnectivity", packageConnectivity.isEmpty() ? "null" : packageConnectivity);
                // The ten signal values pass through unchanged, with no empty-to-null mapping;
                // each RSSI argument goes out under a dBm key, for example T4RSSI as t4dBm.
                params.put("t4pktLoss", T4pktLoss);
                params.put("t4dBm", T4RSSI);
                params.put("t3pktLoss", T3pktLoss);
                params.put("t3dBm", T3RSSI);
                params.put("t2pktLoss", T2pktLoss);
                params.put("t2dBm", T2RSSI);
                params.put("t1pktLoss", T1pktLoss);
                params.put("t1dBm", T1RSSI);
                params.put("t0pktLoss", T0pktLoss);
                params.put("t0dBm", T0RSSI);
                return params;
            }
        };

        VolleyManager.getInstance().addToRequestQueue(strRequest);
    }
}
