/*
 * Lazily builds one process-wide CronetEngine with Brotli, HTTP/2, QUIC and a 10 MiB disk HTTP
 * cache, and hands the same instance to every caller. getEngine creates it on its first call
 * through the chain buildEngine, createBuilder, configureBuilder and createBaseBuilder.
 * requireEngine only returns what getEngine has already built, so getEngine must have run before
 * requireEngine is called.
 */
package unnamed;

import android.content.Context;

import java.io.File;

import org.chromium.net.CronetEngine;
import org.chromium.net.CronetEngine.Builder;

public class CronetEngineHolder {
    /**
     * volatile so that a thread seeing a non-null value in the unlocked check also sees the fully
     * built engine.
     */
    private static volatile CronetEngine sCronetEngine;

    /**
     * Uses double-checked locking: the second null test inside the lock stops two threads that
     * both saw null from building two engines. The context is used only on the first call, and
     * later calls ignore it.
     */
    public static CronetEngine getEngine(Context context) {
        if (sCronetEngine == null) {
            synchronized (CronetEngineHolder.class) {
                if (sCronetEngine == null) {
                    sCronetEngine = buildEngine(context, true);
                }
            }
        }
        return sCronetEngine;
    }

    /**
     * The engine must be initialized first.
     */
    public static CronetEngine requireEngine() {
        // The recheck under the lock makes a caller wait for a build that getEngine is running on
        // another thread, instead of throwing at once.
        if (sCronetEngine == null) {
            synchronized (CronetEngineHolder.class) {
                if (sCronetEngine == null) {
                    throw new NullPointerException("sCronetEngine is Null, must be init first");
                }
            }
        }

        return sCronetEngine;
    }

    private static CronetEngine buildEngine(Context context, boolean enableCache) {
        Builder builder = createBuilder(context, enableCache);
        return builder.build();
    }

    private static CronetEngine.Builder createBuilder(Context context, boolean enableCache) {
        // 1024 * 1024 * 10 = 10,485,760 bytes.
        final int cacheSize = 1024 * 1024 * 10;
        return configureBuilder(context, enableCache, cacheSize);
    }

    private static Builder configureBuilder(Context context, boolean enableCache, int cacheSize) {
        Builder builder = createBaseBuilder(context);
        if (enableCache) {
            File file = new File(context.getCacheDir(), "cronet-cache");
            // mkdirs returns false when the directory already exists; the result is ignored and
            // the path is set either way.
            file.mkdirs();
            // HTTP_CACHE_DISK keeps its entries under the storage path set in the same chain.
            builder.setStoragePath(file.getAbsolutePath())
                    .enableHttpCache(Builder.HTTP_CACHE_DISK, cacheSize);
        }
        return builder;
    }

    private static Builder createBaseBuilder(Context context) {
        return new Builder(context)
                .enableBrotli(true)
                .enableHttp2(true)
                .enableQuic(true);
    }
}
