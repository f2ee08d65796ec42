/*
 * Adapts a java.net URLConnection to OkDownload's DownloadConnection and Connected roles, taking
 * the connection from the Cronet engine holder for http and https URLs. The constructor opens the
 * connection at once. Headers and the request method therefore go on before execute() connects,
 * and the response getters read that same connection afterwards. The nested factory builds one
 * instance per URL, and it is the connection factory that OkDownloadProxyImpl installs.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.liulishuo.okdownload.core.connection.DownloadConnection;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

/**
 * CronetEngine 适配器
 */

public class CronetUrlConnection implements DownloadConnection, DownloadConnection.Connected {
    private URLConnection connection;
    private final URL url;

    public CronetUrlConnection(String url) throws IOException {
        this.url = new URL(url);
        open();
    }

    void open() throws IOException {
        // Any NullPointerException raised in this block switches to the platform's
        // URL.openConnection and logs it. The UnsupportedOperationException for other protocols is
        // not caught, so the constructor throws it.
        try {
            String protocol = this.url.getProtocol();
            if ("http".equals(protocol) || "https".equals(protocol)) {
                connection = CronetEngineHolder.requireEngine().openConnection(url);
            } else {
                throw new UnsupportedOperationException("Unexpected protocol:" + protocol);
            }
            //net engine get null
        } catch (NullPointerException e) {
            connection = url.openConnection();
            NetLog.error("CronetUrlConnection", "CronetEngineProvider.getCronetEngine() is Null use default ");
            e.printStackTrace();
        }
        // Redirects are followed, so getURL() names the final target.
        if (connection instanceof HttpURLConnection)
            ((HttpURLConnection) connection).setInstanceFollowRedirects(true);
        //超时设置
        connection.setReadTimeout(60000);
        // Under URLConnection rules a timeout of 0 means wait indefinitely, so only reads are
        // bounded, at 60 seconds.
        connection.setConnectTimeout(0);
    }


    @Override
    public void addHeader(String name, String value) {
        connection.addRequestProperty(name, value);
    }

    @Override
    public boolean setRequestMethod(@NonNull String method) throws ProtocolException {
        // Only an HttpURLConnection has a method to set; for any other connection false is
        // returned and nothing changes.
        if (connection instanceof HttpURLConnection) {
            ((HttpURLConnection) connection).setRequestMethod(method);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Connected execute() throws IOException {
        // Returns itself because the same object also serves as the Connected view of the
        // response.
        connection.connect();
        return this;
    }

    @Override
    public void release() {
        // Disconnecting applies only to HttpURLConnection; other connection types are left as they
        // are.
        if (connection instanceof HttpURLConnection) {
            ((HttpURLConnection) connection).disconnect();
        }
    }

    @Override
    public Map<String, List<String>> getRequestProperties() {
        return connection.getRequestProperties();
    }

    @Override
    public String getRequestProperty(String key) {
        return connection.getRequestProperty(key);
    }

    @Override
    public int getResponseCode() throws IOException {
        // A connection that is not HTTP reports 0, since it has no status code.
        if (connection instanceof HttpURLConnection) {
            return ((HttpURLConnection) connection).getResponseCode();
        } else {
            return 0;
        }
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return connection.getInputStream();
    }

    @Override
    @Nullable
    public Map<String, List<String>> getResponseHeaderFields() {
        return connection.getHeaderFields();
    }

    @Override
    @Nullable
    public String getResponseHeaderField(String name) {
        return this.connection.getHeaderField(name);
    }

    @Override
    public String getRedirectLocation() {
        return connection.getURL().toString();
    }


    /**
     * Installed through OkDownload's builder; each create() opens a fresh connection for the given
     * URL.
     */
    public static class CronetConnectionFactory implements DownloadConnection.Factory {

        @Override
        public DownloadConnection create(String url) throws IOException {
            return new CronetUrlConnection(url);
        }
    }
}
