/*
 * Exercises the request layer: VolleyManager's queueing, tagging and cancelling, and
 * JsonResponseRequest's JSON parsing and POST body. Parsing is called directly on a
 * NetworkResponse built from a string, so no server is involved. The queueing tests use
 * Robolectric's connectivity shadow or a local socket that never replies.
 */
package in.privivik.litestar.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;

import de.greenrobot.event.EventBus;

import in.privivik.litestar.AppHarness;
import in.privivik.litestar.eventhandlers.NoNetworkEvent;
import in.privivik.litestar.models.GetGridDataResponse;
import in.privivik.litestar.models.GridData;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class RequestsTest extends AppHarness {

    /**
     * Public with an onEvent method so the default EventBus can deliver to it; the harness drops
     * that bus after each test, so the registration does not carry over.
     */
    public static class NoNetworkListener {
        final List<NoNetworkEvent> events = new ArrayList<>();

        public void onEvent(NoNetworkEvent event) {
            events.add(event);
        }
    }

    private static JsonResponseRequest<GetGridDataResponse, Object> gridRequest(String url) {
        // The listeners are empty because these tests inspect the request itself, not what it
        // delivers.
        return new JsonResponseRequest<>(url, GetGridDataResponse.class, response -> { }, error -> { });
    }

    @Test
    public void withoutANetworkNothingIsQueuedAndNoNetworkIsPosted() {
        // Removes the active network so the manager finds none.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        NoNetworkListener listener = new NoNetworkListener();
        EventBus.getDefault().register(listener);
        Request<?> request = gridRequest("https://localhost/shellData");

        VolleyManager.getInstance().addToRequestQueue(request);
        // One event has arrived before any looper runs, so it was delivered during the add call.
        // The null tag shows the request was never tagged.
        assertEquals(1, listener.events.size());
        assertNull(request.getTag());
    }

    @Test
    public void queuedRequestsAreTaggedAndCancelledByTag() throws Exception {
        // a server that never answers keeps both requests in flight
        try (ServerSocket silent = new ServerSocket(0)) {
            // An https request to a socket that accepts but never answers stays pending, so both
            // requests are still open when cancelled.
            String url = "https://localhost:" + silent.getLocalPort() + "/shellData";
            Request<?> tagged = gridRequest(url);
            Request<?> plain = gridRequest(url);
            VolleyManager.getInstance().addToRequestQueue(tagged, "grid");
            VolleyManager.getInstance().addToRequestQueue(plain);
            assertEquals("grid", tagged.getTag());
            // A request added without a tag gets "LiteStar".
            assertEquals("LiteStar", plain.getTag());

            VolleyManager.getInstance().cancelPendingRequests("grid");
            assertTrue(tagged.isCanceled());
            // Cancelling one tag leaves requests under other tags alone.
            assertFalse(plain.isCanceled());
        }
    }

    @Test
    public void aBareGridArrayMapsOntoTheList() {
        // A bare JSON array rather than an object, and the "package" key lands on the pkg field.
        String json = "[{\"name\":\"Notes\",\"package\":\"com.example.notes\",\"icon\":\"AA==\"}]";
        GetGridDataResponse response = gridRequest("https://localhost/shellData")
                .parseNetworkResponse(new NetworkResponse(json.getBytes(StandardCharsets.UTF_8))).result;

        assertEquals("com.example.notes", response.dataList.get(0).pkg);
    }

    @Test
    public void badJsonIsAParseError() {
        // A truncated array yields an error response instead of an exception.
        assertTrue(gridRequest("https://localhost/shellData")
                .parseNetworkResponse(new NetworkResponse("[{".getBytes(StandardCharsets.UTF_8))).error instanceof ParseError);
    }

    @Test
    public void aPostSendsItsBodyObjectAsJson() {
        GridData body = new GridData();
        body.name = "Notes";
        body.pkg = "com.example.notes";
        JsonResponseRequest<GridData, GridData> post = new JsonResponseRequest<>(
                "https://localhost/echo", GridData.class, body, response -> { }, error -> { });

        assertEquals(Request.Method.POST, post.getMethod());
        assertEquals("application/json; charset=utf-8", post.getBodyContentType());
        // Only the two fields that were set appear, and pkg is written as "package".
        assertEquals("{\"name\":\"Notes\",\"package\":\"com.example.notes\"}",
                new String(post.getBody(), StandardCharsets.UTF_8));
    }
}
