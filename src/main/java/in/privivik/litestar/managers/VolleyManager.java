/*
 * Keeps one process-wide Volley request queue whose HTTPS connections trust a certificate bundled
 * as a raw resource as well as the system trust store. initVolleyRequestQueue must run once with a
 * Context before either addToRequestQueue overload, because both read the stored context and
 * queue; cancelPendingRequests still works before that. getSocketFactory builds the trust setup
 * and also installs it as the default SSL context, socket factory and hostname verifier for
 * HttpsURLConnection, so it affects HTTPS connections made outside Volley too. When no network is
 * available, a request is not queued and a NoNetworkEvent is posted on the default EventBus
 * instead.
 */
package in.privivik.litestar.managers;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import de.greenrobot.event.EventBus;

import in.privivik.litestar.R;
import in.privivik.litestar.common.Utility;
import in.privivik.litestar.eventhandlers.NoNetworkEvent;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class VolleyManager {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static VolleyManager mInstance;
    private RequestQueue mRequestQueue;
    private Context context;

    private VolleyManager() {

    }

    /**
     * Synchronized so two threads calling at once cannot each create an instance.
     */
    public static synchronized VolleyManager getInstance() {
        if (mInstance == null) {
            mInstance = new VolleyManager();
        }
        return mInstance;
    }

    /**
     * Each call builds a new queue; if getSocketFactory fails it returns null, and that null is
     * passed to HurlStack as is.
     */
    public void initVolleyRequestQueue(Context context) {
        mRequestQueue = Volley.newRequestQueue(context, new HurlStack(null, getSocketFactory(context)));
        this.context = context;
    }

    /**
     * A null or empty tag becomes "LiteStar", so cancelPendingRequests("LiteStar") also reaches
     * requests added without a tag.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        if (Utility.isNetworkAvailable(context)) {
            req.setTag(TextUtils.isEmpty(tag) ? "LiteStar" : tag);
            mRequestQueue.add(req);
        } else {
            EventBus.getDefault().post(new NoNetworkEvent());
        }
    }

    /**
     * Same offline handling as the tagged overload, but the tag is always "LiteStar".
     */
    public <T> void addToRequestQueue(Request<T> req) {
        if (Utility.isNetworkAvailable(context)) {
            req.setTag("LiteStar");
            mRequestQueue.add(req);
        } else {
            EventBus.getDefault().post(new NoNetworkEvent());
        }
    }

    public void cancelPendingRequests(Object tag) {
        // The null check lets this run before initVolleyRequestQueue without failing.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    /**
     * Builds a TLS socket factory whose trust manager checks the server chain against the bundled
     * CA first and the system store second. As side effects it replaces the process defaults for
     * SSLContext, HttpsURLConnection socket factory and hostname verifier. Any of the listed
     * exceptions is printed and null is returned.
     */
    private SSLSocketFactory getSocketFactory(Context context) {
        try {
            // Load the server CA from a raw resource
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            InputStream caInput = context.getResources().openRawResource(R.raw.server);

            Certificate ca;
            try {
                // The finally block closes the resource stream even if the certificate cannot be
                // parsed.
                ca = cf.generateCertificate(caInput);
            } finally {
                caInput.close();
            }

            // Create a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with null creates an empty keystore; a KeyStore must be loaded before
            // setCertificateEntry will accept an entry.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            // Get the default TrustManager
            TrustManagerFactory defaultTmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initialising with a null KeyStore gives the platform's default trust anchors.
            defaultTmf.init((KeyStore) null);
            X509TrustManager defaultTm = null;
            for (TrustManager tm : defaultTmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    defaultTm = (X509TrustManager) tm;
                    break;
                }
            }
            // Copied into a final local so the anonymous trust manager below can capture it; it
            // stays null if the factory returns no X509TrustManager.
            final X509TrustManager finalDefaultTm = defaultTm;

            // Get the KeyStore's TrustManager
            TrustManagerFactory keyStoreTmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // This trust manager knows only the single bundled CA stored under the alias "ca".
            keyStoreTmf.init(keyStore);
            X509TrustManager keyStoreTm = null;
            for (TrustManager tm : keyStoreTmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    keyStoreTm = (X509TrustManager) tm;
                    break;
                }
            }
            final X509TrustManager finalKeyStoreTm = keyStoreTm;

            // Trusts the bundled CA first and falls back to the system trust store
            final X509TrustManager customTm = new X509TrustManager() {
                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    // Only the system store's issuers are reported; the bundled CA is not
                    // included.
                    return finalDefaultTm.getAcceptedIssuers();
                }

                @Override
                public void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {

                    try {
                        // A chain accepted by the bundled CA returns here; otherwise the first
                        // exception is discarded and the system check decides, so a chain rejected
                        // by both throws the system store's exception.
                        finalKeyStoreTm.checkServerTrusted(certificates, authType);
                    } catch (CertificateException e) {
                        finalDefaultTm.checkServerTrusted(certificates, authType);
                    }
                }

                @Override
                public void checkClientTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
                    // Client chains are checked against the system store only.
                    finalDefaultTm.checkClientTrusted(certificates, authType);
                }
            };

            final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            HostnameVerifier hostnameVerifier = new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // An empty host name or an invalidated session is rejected before the previous
                    // default verifier is consulted.
                    if (hostname.isEmpty()) {
                        return false;
                    }
                    if (!session.isValid()) {
                        return false;
                    }
                    return defaultVerifier.verify(hostname, session);
                }
            };
            // This is process-wide: every later HttpsURLConnection uses this verifier unless it
            // sets its own.
            HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

            // Create an SSLContext that uses our TrustManager

            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; a null SecureRandom selects
            // the default source.
            sslContext.init(null, new TrustManager[]{customTm}, null);

            // From here on, SSLContext.getDefault() anywhere in the process returns this context.
            SSLContext.setDefault(sslContext);

            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());


            return sslContext.getSocketFactory();

        } catch (CertificateException | NoSuchAlgorithmException | KeyStoreException | IOException | KeyManagementException e) {
            e.printStackTrace();
        }
        // Reached only when one of the caught exceptions was thrown.
        return null;
    }

}
