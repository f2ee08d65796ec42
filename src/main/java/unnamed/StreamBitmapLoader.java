package unnamed;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import java.io.InputStream;

/**
 * Loads Bitmaps for a model through a stream loader and/or a file descriptor loader.
 *
 * @param <ModelType> The type of the model object that will be used to load the data.
 */
public class StreamBitmapLoader<ModelType> extends ModelLoader2<ModelType, Bitmap> {
    private final ModelDataLoader<ModelType, InputStream> streamLoader;
    private final ModelDataLoader<ModelType, ParcelFileDescriptor> fileDescriptorLoader;
    private final GlideImageLoader glide;

    private final ModelRequestManager.ListenerNotifier listenerNotifier;

    private static <A, R> LoadPipeline<A, StreamData, Bitmap, R> buildLoadProvider(GlideImageLoader glide,
                                                                                   ModelDataLoader<A, InputStream> streamLoader, ModelDataLoader<A, ParcelFileDescriptor> fileDescriptorLoader,
                                                                                   Class<R> resourceClass, ResultConverter<Bitmap, R> transcoder) {
        if (streamLoader == null && fileDescriptorLoader == null) {
            return null;
        }
        ResultConverter<Bitmap, R> bitmapTranscoder = transcoder != null ? transcoder :
                glide.getTranscoder(Bitmap.class, resourceClass);
        DecodeProvider<StreamData, Bitmap> dataLoadProvider = glide.getModelLoader(StreamData.class, Bitmap.class);
        MultiModelLoader<A, StreamData> multiModelLoader = new MultiModelLoader<>(streamLoader, fileDescriptorLoader);
        return new LoadPipeline<>(multiModelLoader, bitmapTranscoder, dataLoadProvider);
    }

    StreamBitmapLoader(BaseRequestBuilder<ModelType, ?, ?, ?> requestBuilder,
                       ModelDataLoader<ModelType, InputStream> streamLoader,
                       ModelDataLoader<ModelType, ParcelFileDescriptor> fileDescriptorLoader, ModelRequestManager.ListenerNotifier listenerNotifier) {
        super(buildLoadProvider(requestBuilder.loader, streamLoader, fileDescriptorLoader, Bitmap.class, null),
                Bitmap.class, requestBuilder);
        this.streamLoader = streamLoader;
        this.fileDescriptorLoader = fileDescriptorLoader;
        this.glide = requestBuilder.loader;
        this.listenerNotifier = listenerNotifier;
    }
}
