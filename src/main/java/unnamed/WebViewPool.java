/*
 * Lazy singleton that keeps at most one prebuilt web view. preloadWebView creates it on the
 * application context. obtainWebView hands it out re-pointed at the caller's context, or builds a
 * new view when none is waiting. Wrapping each view's context in a MutableContextWrapper is what
 * lets a view created early be moved to another context later.
 */
package unnamed;

import android.content.Context;
import android.content.MutableContextWrapper;

import com.welrolia.BaseApplication;
import com.jaldeza.playerlib.player.web.IXbhWebView;
import com.jaldeza.playerlib.player.web.XbhWebView;

import java.util.Stack;

public class WebViewPool {

    /**
     * Static and shared by every caller; Stack methods are individually synchronized.
     */
    private static final Stack<IXbhWebView> pool = new Stack<>();
    private static volatile WebViewPool instance;

    private WebViewPool() {
    }

    public static WebViewPool getInstance() {
        if (instance == null) {
            synchronized (WebViewPool.class) {
                if (instance == null) {
                    instance = new WebViewPool();
                }
            }
        }
        return instance;
    }

    /**
     * 池为空时，预先创建一个WebView对象
     */
    public void preloadWebView() {
        // Only fills an empty pool, so repeated calls keep a single spare view.
        if (pool.size() < 1) {//创建 一个 WebView
            Logger.debug("newWebView, start");
            pool.push(createWebView());
            Logger.debug("newWebView, end");
        }
    }

    private IXbhWebView createWebView() {
        return new XbhWebView(new MutableContextWrapper(BaseApplication.appContext));
    }

    public IXbhWebView obtainWebView(Context context) {
        if (pool == null || pool.isEmpty()) {
            return new XbhWebView(new MutableContextWrapper(context));
        } else {
            IXbhWebView pop = pool.pop();
            ((MutableContextWrapper) pop.getWebView().getContext()).setBaseContext(context);
            return pop;
        }
    }


}
