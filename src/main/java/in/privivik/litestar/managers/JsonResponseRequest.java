/*
 * Volley request that sends an optional object as a JSON body and turns the JSON reply into an
 * instance of a given class with Gson. T is the response class and S the request object's type;
 * the POST constructor stores that object, and the GET constructor stores null. Volley calls
 * getBody, then parseNetworkResponse on a background thread, then deliverResponse, which passes
 * the parsed object to the listener. Parse failures come back as ParseError, which Volley routes
 * to the error listener.
 */
package in.privivik.litestar.managers;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import in.privivik.litestar.models.GetGridDataResponse;

import java.io.UnsupportedEncodingException;

public class JsonResponseRequest<T, S> extends Request<T> {
    /**
     * Default time out for client HTTP requests
     */
    public final static int INITIAL_TIMEOUT_MS = 10000;
    /**
     * Charset for request.
     */
    private static final String PROTOCOL_CHARSET = "utf-8";
    /**
     * Content type for request.
     */
    private static final String PROTOCOL_CONTENT_TYPE =
            String.format("application/json; charset=%s", PROTOCOL_CHARSET);
    /**
     * Body object; null marks a request without a JSON body, which getBody checks.
     */
    private final S mRequest;
    /**
     * Listener for the <T> response object
     */
    private Response.Listener<T> mListener;
    /**
     * Target class for Gson, also compared by name to decide whether the reply needs wrapping.
     */
    private Class<T> mResponseClass;
    private Gson mGson;

    /**
     * POST request whose body is the given request object serialized as JSON.
     */
    public JsonResponseRequest(String url, Class<T> respClass, S request, Response.Listener<T> responseListener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        setRetryPolicy(getDefaultRetryPolicy());
        mGson = new Gson();
        mRequest = request;
        mResponseClass = respClass;
        mListener = responseListener;
    }

    /**
     * GET request.
     */
    public JsonResponseRequest(String url, Class<T> respClass, Response.Listener<T> responseListener, Response.ErrorListener errorListener){
        super(Method.GET, url, errorListener);
        setRetryPolicy(getDefaultRetryPolicy());
        mGson = new Gson();
        mResponseClass = respClass;
        mListener = responseListener;
        mRequest = null;
    }



    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Bytes are decoded with the charset named in the response headers; HttpHeaderParser
            // falls back to ISO-8859-1 when none is given.
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            String modifiedJson = json;
            // Example: a body [ {...}, {...} ] becomes { dataList : [ {...}, {...} ]}; the
            // unquoted key parses because Gson's fromJson reads strings leniently.
            if (mResponseClass.getName().equalsIgnoreCase(GetGridDataResponse.class.getName())) {
                // Grid data arrives as a bare array; wrap it so it maps onto dataList
                modifiedJson = "{ dataList : " + json + "}";
            }
            // Cache headers are parsed so Volley's cache can store the reply; a null result from
            // fromJson is still delivered as a success.
            return Response.success(
                    mGson.fromJson(modifiedJson, mResponseClass),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() {
        try {
            byte[] body;
            if (mRequest != null) {
                body = mGson.toJson(mRequest).getBytes(PROTOCOL_CHARSET);
            } else {
                // Without a body object this falls back to Volley's form-encoded params, which are
                // null here because getParams is not overridden.
                body = super.getBody();
            }
            return body;
        } catch (UnsupportedEncodingException e) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequest, PROTOCOL_CHARSET);
            // Returning null sends no body instead of failing the request.
            return null;
        } catch (AuthFailureError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns a retry policy that should be used for all HTTP requests: no retries.
     */
    private DefaultRetryPolicy getDefaultRetryPolicy() {
        // A single 10-second attempt: a retry count of 0 means a timeout fails at once, and the
        // backoff multiplier never applies.
        return new DefaultRetryPolicy(
                INITIAL_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    }

}
