package unnamed;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import java.io.InputStream;

/**
 * Builds image requests for a model that can be loaded from either an input stream or a file
 * descriptor. The static helper wraps both loaders in one MultiModelLoader and pairs it with a
 * data load provider and transcoder from GlideImageLoader. Each build method returns the request
 * after passing it through the notifier.
 */
public class DualSourceRequestBuilder<ModelType> extends ImageRequestBuilder<ModelType> {
    private final ModelLoader<ModelType, InputStream> streamLoader;
    private final ModelLoader<ModelType, ParcelFileDescriptor> fileDescriptorLoader;
    private final ModelRequestManager.ListenerNotifier requestFactory;

    private static <A, Z, R> LoadProvider<A, StreamData, Z, R> buildProvider(GlideImageLoader glide, ModelLoader<A, InputStream> streamLoader,
            ModelLoader<A, ParcelFileDescriptor> fileDescriptorLoader, Class<Z> resourceClass, Class<R> transcodedClass,
            ResourceTranscoder<Z, R> transcoder) {
        // With neither loader there is nothing to load from, so null is returned instead of a
        // provider.
        if (streamLoader == null && fileDescriptorLoader == null) {
            return null;
        }

        if (transcoder == null) {
            // A missing transcoder is looked up from GlideImageLoader for the resource and target
            // classes.
            transcoder = glide.getTranscoder(resourceClass, transcodedClass);
        }
        DataLoadProvider<StreamData, Z> dataLoadProvider = glide.getModelLoader(StreamData.class, resourceClass);
        MultiModelLoader<A, StreamData> dualLoader = new MultiModelLoader<A, StreamData>(streamLoader, fileDescriptorLoader);
        return new LoadProvider<A, StreamData, Z, R>(dualLoader, transcoder, dataLoadProvider);
    }

    DualSourceRequestBuilder(Class<ModelType> modelClass, ModelLoader<ModelType, InputStream> streamLoader,
            ModelLoader<ModelType, ParcelFileDescriptor> fileDescriptorLoader, Context context, GlideImageLoader glide,
            ConnectivityMonitorFactory connectivityMonitorFactory, LifecycleHandler lifecycleHandler,
            ModelRequestManager.ListenerNotifier ListenerNotifier) {
        // The provider must be built before super is called, so a static helper is used; the null
        // transcoder makes it look one up for BitmapType to DrawableResultType.
        super(context, modelClass, buildProvider(glide, streamLoader, fileDescriptorLoader, BitmapType.class, DrawableResultType.class, null), glide,
                connectivityMonitorFactory, lifecycleHandler);
        this.streamLoader = streamLoader;
        this.fileDescriptorLoader = fileDescriptorLoader;
        this.requestFactory = ListenerNotifier;
    }

    public StreamBitmapLoader<ModelType> buildFullRequest() {
        return requestFactory.notifyListener(new StreamBitmapLoader<ModelType>(this, streamLoader, fileDescriptorLoader, requestFactory));
    }

    public StreamModelRequest<ModelType> buildStreamRequest() {
        // Unlike buildFullRequest, this request gets only the stream loader.
        return requestFactory.notifyListener(new StreamModelRequest<ModelType>(this, streamLoader, requestFactory));
    }
}
