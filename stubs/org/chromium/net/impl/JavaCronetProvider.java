/*
 * Stand-in for a Cronet implementation. Only Cronet's API (org.chromium.net:cronet-api) is served;
 * its CronetEngine.Builder looks a provider up by this class name. This provider builds an engine
 * whose connections are plain java.net.HttpURLConnection (no HTTP/2, QUIC, Brotli or cache: those
 * builder settings are accepted and ignored). Only openConnection is used by the program.
 */
package org.chromium.net.impl;

import android.content.Context;

import org.chromium.net.BidirectionalStream;
import org.chromium.net.CronetEngine;
import org.chromium.net.CronetProvider;
import org.chromium.net.ExperimentalBidirectionalStream;
import org.chromium.net.ExperimentalCronetEngine;
import org.chromium.net.ExperimentalUrlRequest;
import org.chromium.net.ICronetEngineBuilder;
import org.chromium.net.UrlRequest;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandlerFactory;
import java.util.Date;
import java.util.Set;
import java.util.concurrent.Executor;

public class JavaCronetProvider extends CronetProvider {

    public JavaCronetProvider(Context context) {
        super(context);
    }

    @Override
    public CronetEngine.Builder createBuilder() {
        return new CronetEngine.Builder(new Builder());
    }

    @Override
    public String getName() {
        return PROVIDER_NAME_FALLBACK;
    }

    @Override
    public String getVersion() {
        return "113.0.0.0";
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    static class Builder extends ICronetEngineBuilder {
        @Override public ICronetEngineBuilder addPublicKeyPins(String host, Set<byte[]> pins, boolean sub, Date expiry) { return this; }
        @Override public ICronetEngineBuilder addQuicHint(String host, int port, int alternatePort) { return this; }
        @Override public ICronetEngineBuilder enableHttp2(boolean value) { return this; }
        @Override public ICronetEngineBuilder enableHttpCache(int cacheMode, long maxSize) { return this; }
        @Override public ICronetEngineBuilder enablePublicKeyPinningBypassForLocalTrustAnchors(boolean value) { return this; }
        @Override public ICronetEngineBuilder enableQuic(boolean value) { return this; }
        @Override public ICronetEngineBuilder enableSdch(boolean value) { return this; }
        @Override public ICronetEngineBuilder setExperimentalOptions(String options) { return this; }
        @Override public ICronetEngineBuilder setLibraryLoader(CronetEngine.Builder.LibraryLoader loader) { return this; }
        @Override public ICronetEngineBuilder setStoragePath(String value) { return this; }

        @Override public ICronetEngineBuilder setUserAgent(String userAgent) { return this; }

        @Override
        public String getDefaultUserAgent() {
            return "Dalvik";
        }

        @Override
        public ExperimentalCronetEngine build() {
            return new Engine();
        }
    }

    static class Engine extends ExperimentalCronetEngine {
        @Override
        public URLConnection openConnection(URL url) throws IOException {
            return url.openConnection();
        }

        @Override
        public String getVersionString() {
            return "HttpURLConnection/113";
        }

        @Override public void shutdown() { }
        @Override public void startNetLogToFile(String fileName, boolean logAll) { }
        @Override public void stopNetLog() { }
        @Override public byte[] getGlobalMetricsDeltas() { return new byte[0]; }

        @Override
        public URLStreamHandlerFactory createURLStreamHandlerFactory() {
            throw new UnsupportedOperationException("not in the HttpURLConnection stand-in");
        }

        @Override
        public ExperimentalUrlRequest.Builder newUrlRequestBuilder(String url, UrlRequest.Callback callback, Executor executor) {
            throw new UnsupportedOperationException("not in the HttpURLConnection stand-in");
        }

        @Override
        public ExperimentalBidirectionalStream.Builder newBidirectionalStreamBuilder(String url, BidirectionalStream.Callback callback, Executor executor) {
            throw new UnsupportedOperationException("not in the HttpURLConnection stand-in");
        }
    }
}
