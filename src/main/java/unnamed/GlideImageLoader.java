/*
 * Singleton image loader that builds three lookup tables in its constructor. decoderRegistry maps
 * a data class and a resource class to a DataLoadProvider. loaderRegistry maps a model class and a
 * data class to a ModelLoaderFactory. transcoderRegistry maps a resource class to a display class.
 * getInstance builds the loader once from the application context: ImageLoaderModule entries found
 * by ManifestParser adjust the builder before build and register components afterwards. The static
 * buildModelLoader helpers resolve loaders through this singleton, while clearMemory and
 * trimMemory forward to both caches.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.load.DecodeFormat;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class GlideImageLoader {
    /**
     * Published only after every module has registered its components, so a thread that reads a
     * non-null value gets the finished loader.
     */
    private static volatile GlideImageLoader instance;
    private final MemoryCache bitmapPool;
    private final ResourceCache diskCache;
    private final DecodeFormat decodeFormat;
    private final Handler mainHandler;
    private final LoaderRegistry loaderRegistry;
    private final BitmapPreFiller downsampler;
    private final Engine bitmapPool2;
    private final BitmapEncoder bitmapEncoder;
    private final DataLoadProviderRegistry decoderRegistry;
    private final ViewTargetFactory requestTracker = new ViewTargetFactory();
    private final BitmapDecoderWrapper streamBitmapDecoder;
    private final BitmapDecoderWrapper fileBitmapDecoder;
    private final ResourceEncoder resourceEncoder;
    /**
     * Created during field initialisation, so it already exists when the constructor registers
     * transcoders.
     */
    private final TranscoderRegistry transcoderRegistry = new TranscoderRegistry();

    /**
     * Order matters in this constructor. loaderRegistry is assigned before the registerLoader
     * calls that write into it. The stream and file-descriptor providers are built before the
     * composite providers that take them as arguments. Each encoder is built before the
     * BitmapDecoderWrapper that receives it.
     */
    GlideImageLoader(Engine bitmapPool2, ResourceCache diskCache, MemoryCache bitmapPool,
                     Context context, DecodeFormat decodeFormat) {
        this.bitmapPool2 = bitmapPool2;
        this.bitmapPool = bitmapPool;
        this.diskCache = diskCache;
        this.decodeFormat = decodeFormat;
        loaderRegistry = new LoaderRegistry(context);
        mainHandler = new Handler(Looper.getMainLooper());
        downsampler = new BitmapPreFiller(diskCache, bitmapPool, decodeFormat);
        decoderRegistry = new DataLoadProviderRegistry();
        // This local StreamBitmapProvider shares its name with a field, but the field is a
        // different object: a BitmapDecoderWrapper set at the end of the constructor.
        StreamBitmapProvider streamBitmapDecoder = new StreamBitmapProvider(bitmapPool, decodeFormat);
        decoderRegistry.register(InputStream.class, Bitmap.class, streamBitmapDecoder);
        FileDescriptorBitmapProvider fileDescriptorBitmapDecoder =
                new FileDescriptorBitmapProvider(bitmapPool, decodeFormat);
        decoderRegistry.register(ParcelFileDescriptor.class, Bitmap.class, fileDescriptorBitmapDecoder);
        // A composite provider for ImageVideoSource data, built from the stream and
        // file-descriptor Bitmap providers registered just above.
        ImageVideoBitmapProvider imageVideoBitmapDecoder =
                new ImageVideoBitmapProvider(streamBitmapDecoder, fileDescriptorBitmapDecoder);
        decoderRegistry.register(ImageVideoSource.class, Bitmap.class, imageVideoBitmapDecoder);
        GifDrawableProvider gifDrawableDecoder = new GifDrawableProvider(context, bitmapPool);
        decoderRegistry.register(InputStream.class, GifDrawable.class, gifDrawableDecoder);
        // GifBitmapResource results from ImageVideoSource combine the composite bitmap provider
        // with the GIF provider and the bitmapPool.
        decoderRegistry
                .register(ImageVideoSource.class, GifBitmapResource.class, new ImageVideoGifBitmapProvider(imageVideoBitmapDecoder,
                        gifDrawableDecoder, bitmapPool));
        decoderRegistry.register(InputStream.class, File.class, new StreamFileProvider());
        // File, resource ids, String and Uri each get two factories, one for ParcelFileDescriptor
        // and one for InputStream; URL, ImageUrl and byte[] get only an InputStream factory.
        registerLoader(File.class, ParcelFileDescriptor.class, new FileDescriptorFileLoader.Factory());
        registerLoader(File.class, InputStream.class, new StreamFileLoader.Factory());
        // int.class and Integer.class are distinct Class objects, so both are registered to cover
        // primitive and boxed resource ids.
        registerLoader(int.class, ParcelFileDescriptor.class, new FileDescriptorResourceLoader.Factory());
        registerLoader(int.class, InputStream.class, new StreamResourceLoader.Factory());
        registerLoader(Integer.class, ParcelFileDescriptor.class, new FileDescriptorResourceLoader.Factory());
        registerLoader(Integer.class, InputStream.class, new StreamResourceLoader.Factory());
        registerLoader(String.class, ParcelFileDescriptor.class, new FileDescriptorStringLoader.Factory());
        registerLoader(String.class, InputStream.class, new StreamStringLoader.Factory());
        registerLoader(Uri.class, ParcelFileDescriptor.class, new FileDescriptorUriLoader.Factory());
        registerLoader(Uri.class, InputStream.class, new StreamUriLoader.Factory());
        registerLoader(URL.class, InputStream.class, new StreamUrlLoader.Factory());
        registerLoader(ImageUrl.class, InputStream.class, new StreamImageUrlLoader.Factory());
        registerLoader(byte[].class, InputStream.class, new StreamByteArrayLoader.Factory());
        transcoderRegistry.register(Bitmap.class, ImageBitmapDrawable.class, new ImageBitmapDrawableTranscoder(context.getResources(),  bitmapPool));
        // The GIF transcoder wraps its own separate ImageBitmapDrawableTranscoder, built with the
        // same resources and bitmapPool.
        transcoderRegistry.register(GifBitmapResource.class, ImageDrawable.class, new GifBitmapDrawableTranscoder(new ImageBitmapDrawableTranscoder(
                context.getResources(), bitmapPool)));
        bitmapEncoder = new BitmapEncoder(bitmapPool);
        this.streamBitmapDecoder = new BitmapDecoderWrapper(bitmapPool, bitmapEncoder);
        resourceEncoder = new ResourceEncoder(bitmapPool);
        fileBitmapDecoder = new BitmapDecoderWrapper(bitmapPool, resourceEncoder);
    }

    /**
     * singleton get instance method, configured by the modules found for the app context
     *
     * @param context
     * @return loader instance
     */
    public static GlideImageLoader getInstance(Context context) {
        // Double-checked locking: only the thread that takes the lock and still sees null builds
        // the loader.
        if (instance == null) {
            synchronized (GlideImageLoader.class) {
                if (instance == null) {
                    // Uses the application context so the singleton does not keep the caller's
                    // context alive.
                    Context applicationContext = context.getApplicationContext();
                    List<ImageLoaderModule> modules = new ManifestParser(applicationContext).parse();
                    RequestManagerBuilder builder = new RequestManagerBuilder(applicationContext);
                    for (ImageLoaderModule module : modules) {
                        // Every module's applyOptions runs on the builder before build, and
                        // registerComponents runs on the built loader afterwards. Module options
                        // therefore shape construction, and module registrations can replace
                        // loaders registered in the constructor.
                        module.applyOptions(applicationContext, builder);
                    }
                    GlideImageLoader loader = builder.build();
                    for (ImageLoaderModule module : modules) {
                        module.registerComponents(applicationContext, loader);
                    }
                    instance = loader;
                }
            }
        }

        return instance;
    }

    public MemoryCache getBitmapPool() {
        return bitmapPool;
    }

    <Z, R> ResourceTranscoder<Z, R> getTranscoder(Class<Z> resourceClass,
                                  Class<R> transcodeClass) {

        // Looks up the transcoder registered for the pair of classes, for example Bitmap to
        // ImageBitmapDrawable.
        return transcoderRegistry.get(resourceClass, transcodeClass);

    }

    <T, Z> DataLoadProvider<T, Z> getModelLoader(Class<T> modelClass,
                                                 Class<Z> dataClass) {
        // The result comes from decoderRegistry, the table of DataLoadProvider instances keyed by
        // data and resource class, for example InputStream to Bitmap.
        return decoderRegistry.get(modelClass, dataClass);
    }

    <R> ViewTarget<R> createViewTarget(ImageView view,
                                       Class<R> builder) {
        // Delegates view-target creation to requestTracker, the ViewTargetFactory created with
        // this object.
        return requestTracker.buildTarget(view, builder);
    }

    Engine getArrayPool() {
        return bitmapPool2;
    }

    BitmapEncoder getBitmapEncoder() {
        return bitmapEncoder;
    }

    ResourceEncoder getResourceEncoder() {
        return resourceEncoder;
    }

    BitmapDecoderWrapper getStreamBitmapDecoder() {
        return streamBitmapDecoder;
    }

    BitmapDecoderWrapper getFileBitmapDecoder() {
        return fileBitmapDecoder;
    }

    /**
     * image decode options
     *
     * @return format options of DecodeFormat
     */
    DecodeFormat getDecodeFormat() {
        return decodeFormat;
    }

    /**
     * get load registry
     *
     * @return loader object
     */
    private LoaderRegistry getLoaderRegistry() {
        return loaderRegistry;
    }

    /**
     * clean all the cache of bitmap pool and disk cache
     */
    public void clearMemory() {
        // Clears both caches, bitmapPool first and then diskCache.
        bitmapPool.clearMemory();
        diskCache.clearMemory();
    }

    /**
     * trim resource of cache
     *
     * @param level cache trim level
     */
    public void trimMemory(int level) {
        // Passes the same trim level to both caches, in the same order as clearMemory.
        bitmapPool.trimMemory(level);
        diskCache.trimMemory(level);
    }

    /**
     * cancel the exist request
     *
     * @param target request target instance
     */
    public static void cancelRequest(ViewTarget<?> target) {
        // Must be called on the main thread. A target without a request is left as it is;
        // otherwise the request is cleared before it is detached from the target.
        Util.assertMainThread();
        Request request = target.getRequest();

        if (request != null) {
            request.clear();
            target.setRequest((Request) null);
        }
    }

    /**
     * add new loader by model loader and resource provider, tearing down a replaced one
     *
     * @param modelClass  model class
     * @param resourceClass resource class
     * @param factory     load factory
     * @param <T>         model class type
     * @param <Y>         resource class type
     */
    public <T, Y> void registerLoader(Class<T> modelClass,
                                      Class<Y> resourceClass,
                                      ModelLoaderFactory<T, Y> factory) {
        // A non-null result from register is treated as a displaced factory and torn down; this
        // applies to constructor registrations too.
        ModelLoaderFactory removed =
                loaderRegistry.register(modelClass, resourceClass, factory);
        if (removed != null) {
            removed.teardown();
        }
    }

    /**
     * @param modelClass  model class
     * @param resourceClass resource class
     * @param context     app context
     * @param <T>         model class type
     * @param <Y>         resource class type
     * @return model loader instance, or null for a null model class
     */
    public static <T, Y> ModelLoader<T, Y> buildModelLoader(Class<T> modelClass,
                                                            Class<Y> resourceClass, Context context) {
        // A null model class yields a null loader instead of an exception. A debug line is logged
        // only when DEBUG is loggable for the "Glide" tag.
        if (modelClass == null) {
            if (Log.isLoggable("Glide", Log.DEBUG)) {
                Log.d("Glide", "Unable to load null model, setting placeholder only");
            }
            return null;
        }
        // Goes through getInstance, so the first call here may build the singleton from this
        // context.
        return getInstance(context).getLoaderRegistry().buildModelLoader(modelClass, resourceClass);
    }

    /**
     * @param modelClass model class
     * @param context    app context
     * @param <T>        model class type
     * @return model loader instance<T, InputStream>
     */
    public static <T> ModelLoader<T, InputStream> buildStreamModelLoader(
            Class<T> modelClass, Context context) {
        // Shortcut that fixes the data class to InputStream.
        return buildModelLoader(modelClass, InputStream.class, context);
    }

    /**
     * @param modelClass model class
     * @param context    app context
     * @param <T>        model class type
     * @return model loader instance<T, ParcelFileDescriptor>
     */
    public static <T> ModelLoader<T, ParcelFileDescriptor> buildFileModelLoader(
            Class<T> modelClass, Context context) {
        // Shortcut that fixes the data class to ParcelFileDescriptor.
        return buildModelLoader(modelClass, ParcelFileDescriptor.class, context);
    }

    /**
     * @param context app context
     * @return request manager for the context
     */
    public static RequestManager getRetriever(Context context) {
        // Delegates to the RequestManagerRetriever returned by get(), which picks the manager for
        // this context.
        return RequestManagerRetriever.get().get(context);
    }
}
