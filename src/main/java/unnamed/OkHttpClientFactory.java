/*
 * Builds OkHttp clients that use the platform's default X509 trust manager and hostname verifier,
 * 8-second connect, read and write timeouts, a ValidatingCookieJar and, when asked, a 10 MiB disk
 * cache. getClient lazily creates one shared client with caching; buildClient, createBuilder and
 * configureBuilder are public for callers who want their own instance. A client with a cache takes
 * its cache directory from DownloadManager2's context, so DownloadManager2.init must run first.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.Nullable;

import java.io.File;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class OkHttpClientFactory {
    @Nullable
    private static volatile OkHttpClient client;

    /**
     * Double-checked locking on the class over a volatile field; the shared client is built with
     * caching enabled.
     */
    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (OkHttpClientFactory.class) {
                if (client == null) {
                    client = buildClient(true);
                }
            }
        }
        return client;
    }

    public static OkHttpClient buildClient(boolean enableCache) {
        OkHttpClient.Builder builder = OkHttpClientFactory.createBuilder(enableCache);
        return builder.build();
    }

    public static OkHttpClient.Builder createBuilder(boolean enableCache) {
        // 1024 * 1024 * 10 = 10,485,760 bytes.
        final int cacheSize = 1024 * 1024 * 10;
        return configureBuilder(enableCache, cacheSize);
    }

    public static OkHttpClient.Builder configureBuilder(boolean enableCache, int cacheSize) {
        OkHttpClient.Builder builder = createBaseBuilder();
        // A zero cache size, or enableCache set to false, returns the base builder without a cache
        // and without reading DownloadManager2.
        if (cacheSize == 0) {
            return builder;
        }
        if (!enableCache) {
            return builder;
        } else {
            DownloadManager2 downloadManager = DownloadManager2.getInstance();
            Context context = downloadManager.getContext();
            // The cache sits in an "http-cache" subdirectory of the application cache directory,
            // with cacheSize as the byte limit passed to Cache.
            File cacheDir = new File(context.getCacheDir(), "http-cache");
            Cache cache = new Cache(cacheDir, cacheSize);
            return builder.cache(cache);
        }
    }

    private static OkHttpClient.Builder createBaseBuilder() {
        SSLSocketFactory sslSocketFactory;
        // Starts as null. The socket factory and trust manager are installed together only when
        // both were built, because a failed createSocketFactory leaves sslSocketFactory null even
        // though trustManager is set.
        X509TrustManager trustManager = null;
        try {
            // createTrustManager throws IllegalStateException on failure, which the catch block
            // below handles along with any other Exception. The builder then keeps OkHttp's own
            // TLS defaults, and no hostname verifier is set here.
            trustManager = createTrustManager();
            sslSocketFactory = createSocketFactory(trustManager);
        } catch (Exception e) {
            e.printStackTrace();
            sslSocketFactory = null;
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (sslSocketFactory != null) {
            builder.sslSocketFactory(sslSocketFactory, trustManager).hostnameVerifier(createHostnameVerifier());
        }
        // The 8000 ms timeouts and the cookie jar are applied whether or not TLS setup succeeded.
        builder.connectTimeout(8000L, TimeUnit.MILLISECONDS).readTimeout(8000L, TimeUnit.MILLISECONDS)
                .writeTimeout(8000L, TimeUnit.MILLISECONDS)
                .cookieJar(new ValidatingCookieJar());
        return builder;
    }

    /**
     * Wraps the given trust manager in a TLS SSLContext with no key managers and a new
     * SecureRandom; any failure propagates to the caller.
     */
    public static SSLSocketFactory createSocketFactory(X509TrustManager trustManager) throws Exception {
        TrustManager[] trustManagers = {trustManager};
        SSLContext sc = SSLContext.getInstance("TLS");
        sc.init(null, trustManagers, new SecureRandom());
        return sc.getSocketFactory();
    }

    private static X509TrustManager createTrustManager() {
        try {
            TrustManagerFactory factory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initialising with a null KeyStore makes the factory use the system's default trust
            // anchors.
            factory.init((KeyStore) null);
            // Returns the first X509TrustManager found. If none is found, or a
            // GeneralSecurityException occurs, it throws IllegalStateException.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    private static HostnameVerifier createHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }
}
