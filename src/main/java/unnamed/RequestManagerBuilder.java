/*
 * Assembles a GlideImageLoader and creates a default for each component still null. The defaults
 * are a source pool with one thread per available processor (at least one), a one-thread disk
 * pool, and a memory cache and bitmap pool sized by one MemorySizeCalculator. They also include an
 * internal disk cache factory, an Engine built from these parts and the default decode format.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.executor.FifoPriorityThreadPoolExecutor;

import java.util.concurrent.ExecutorService;

/**
 * 加载器配置
 */
public class RequestManagerBuilder {

    private final Context context;

    /**
     * The fields keep whatever build() creates, so a second build() reuses the same engine,
     * caches, pool and executors.
     */
    private Engine engine;
    private BitmapPool bitmapPool;
    private MemoryCache memoryCache;
    private DecodeFormat decodeFormat;
    private ExecutorService sourceExecutor;
    private ExecutorService diskExecutor;
    private DiskCache.Factory diskCacheFactory;

    public RequestManagerBuilder(Context context) {
        // Only the application context is kept, not the context passed in.
        this.context = context.getApplicationContext();
    }

    GlideImageLoader build() {
        if (sourceExecutor == null) {
            int cores = Math.max(1, Runtime.getRuntime().availableProcessors());
            sourceExecutor = new FifoPriorityThreadPoolExecutor(cores);
        }
        if (diskExecutor == null) {
            diskExecutor = new FifoPriorityThreadPoolExecutor(1);
        }
        final MemorySizeCalculator calculator = new MemorySizeCalculator(context);
        if (memoryCache == null) {
            // Below Honeycomb, a NoopMemoryCache replaces the LRU cache sized by the calculator.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                int size = calculator.getMemoryCacheSize();
                memoryCache = new LruMemoryCache(size);
            } else {
                memoryCache = new NoopMemoryCache();
            }
        }

        if (bitmapPool == null) {
            bitmapPool = new LruBitmapPool(calculator.getBitmapPoolSize());
        }
        if (diskCacheFactory == null) {
            diskCacheFactory = new InternalDiskCacheFactory(context);
        }
        if (engine == null) {
            engine = new Engine(bitmapPool, diskCacheFactory, diskExecutor, sourceExecutor);
        }

        if (decodeFormat == null) {
            decodeFormat = DecodeFormat.DEFAULT;
        }
        return new GlideImageLoader(engine, bitmapPool, memoryCache, context, decodeFormat);
    }
}
