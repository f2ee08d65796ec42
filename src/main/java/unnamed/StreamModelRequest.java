/*
 * Builds an image request whose data comes from a model loader that yields InputStreams, which are
 * decoded and transcoded to ImageData. The cross-fade animation is switched on from construction.
 */
package unnamed;

import java.io.InputStream;

public class StreamModelRequest<ModelType> extends StreamRequestBuilder<ModelType> {
    private final ModelLoader<ModelType, InputStream> modelLoader;
    private final ModelRequestManager.ListenerNotifier engineProvider;

    StreamModelRequest(GenericRequestBuilder<ModelType, ?, ?, ?> other,
            ModelLoader<ModelType, InputStream> modelLoader, ModelRequestManager.ListenerNotifier engineProvider) {
        // Passing null as the transcoder makes buildStreamFetcher ask the image loader for the
        // ImageData-to-ImageData transcoder.
        super(buildStreamFetcher(other.glideImageLoader, modelLoader, ImageData.class, /*transcoder=*/null), ImageData.class, other);
        this.modelLoader = modelLoader;
        this.engineProvider = engineProvider;

        // 设置淡入效果
        crossFade();
    }

    private static <A, R> LoadProvider<A, InputStream, ImageData, R> buildStreamFetcher(
            GlideImageLoader glideImageLoader, ModelLoader<A, InputStream> modelLoader,
            Class<R> transcodeClass, ResourceTranscoder<ImageData, R> transcoder) {
        // A null loader yields a null provider, and that null is passed straight to the
        // superclass.
        if (modelLoader == null) {
            return null;
        }

        if (transcoder == null) {
            transcoder = glideImageLoader.buildTranscoder(ImageData.class, transcodeClass);
        }
        DataLoadProvider<InputStream, ImageData> streamFactory =
                glideImageLoader.buildDataProvider(InputStream.class, ImageData.class);
        return new LoadProvider<>(modelLoader, transcoder, streamFactory);
    }
}
