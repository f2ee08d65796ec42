package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.InputStream;

/**
 * A class for loading and applying transformations to data retrieved as an InputStream.
 *
 * @param <ModelType> The type of the model to load.
 */
public class StreamRequestBuilder<ModelType> extends GenericRequestBuilder<ModelType, InputStream, ImageData,
        ImageData> {

    /**
     * Builder for requests whose source data arrives as an InputStream. Override methods return
     * this builder type so calls can be chained.
     */
    StreamRequestBuilder(LoadProvider<ModelType,
            InputStream,
            ImageData, ImageData> streamModelLoader,Class<ImageData> transcodeClass,
                         GenericRequestBuilder<ModelType, ?, ?, ?> other) {
        super(streamModelLoader,transcodeClass, other);
    }

    /**
     * Sets the {@link ResourceEncoder} used for the loaded {@link InputStream} data.
     *
     * @param sourceDecoder The encoder to use.
     */
    @Override
    public StreamRequestBuilder<ModelType> overrideEncoder(ResourceEncoder<InputStream, ImageData> sourceDecoder) {
        super.overrideEncoder(sourceDecoder);
        return this;
    }

    /**
     * Applies the center crop transformation.
     *
     * @see #fitCenter()
     */
    public StreamRequestBuilder<ModelType> centerCrop() {
        // The transformation comes from imageLoader and is wrapped like any bitmap transformation.
        return transform(imageLoader.getCenterCrop());
    }

    /**
     * Applies the fit center transformation.
     *
     * @see #centerCrop()
     */
    public StreamRequestBuilder<ModelType> fitCenter() {
        return transform(imageLoader.getFitCenter());
    }

    /**
     * Hooks called by the parent builder. They route to the public crop methods.
     */
    @Override
    void applyFitCenter() {
        fitCenter();
    }

    @Override
    void applyCenterCrop() {
        centerCrop();
    }

    /**
     * Applies the given transformations in the given order to decoded {@link Bitmap}s.
     *
     * @param bitmapTransformations The transformations to apply in the given order.
     */
    public StreamRequestBuilder<ModelType> transform(BitmapTransformation... bitmapTransformations) {
        // Transformations are applied in argument order. Passing none installs an empty list.
        return overrideTransformations(toBitmapTransformations(bitmapTransformations));
    }

    /**
     * Each Bitmap transformation is wrapped with the loader's bitmap pool so it can run on
     * ImageData. The output array keeps the same order and length.
     */
    private ImageDataTransformation[] toBitmapTransformations(Transformation<Bitmap>[] bitmapTransformations) {
        ImageDataTransformation[] result = new ImageDataTransformation[bitmapTransformations.length];
        for (int i = 0; i < bitmapTransformations.length; i++) {
            result[i] = new ImageDataTransformation(bitmapTransformations[i], imageLoader.getBitmapPool());
        }
        return result;
    }

    /**
     * Applies the given transformations in the given order.
     *
     * @param transformations The transformations to apply in the given order.
     */
    @Override
    public StreamRequestBuilder<ModelType> overrideTransformations(Transformation<ImageData>... transformations) {
        super.overrideTransformations(transformations);
        return this;
    }

    /**
     * Data will have a crossfade animation applied.
     */
    public StreamRequestBuilder<ModelType> crossFade() {
        // Installs a new cross-fade factory on each call.
        super.overrideAnimation(new CrossFadeFactory());
        return this;
    }

    /**
     * Disable all animations.
     */
    @Override
    public StreamRequestBuilder<ModelType> overrideDontAnimate() {
        super.overrideDontAnimate();
        return this;
    }

    /**
     * Sets the {@link Drawable} to display while a resource is loading.
     *
     * @param drawable The Drawable to display while a resource is loading.
     */
    @Override
    public StreamRequestBuilder<ModelType> overridePlaceholder(Drawable drawable) {
        super.overridePlaceholder(drawable);
        return this;
    }

    @Override
    public StreamRequestBuilder<ModelType> overrideSkipMemoryCache(boolean flag) {
        super.overrideSkipMemoryCache(flag);
        return this;
    }

    /**
     * Sets the strategy to use for resource caches.
     *
     * @param strategy The cache strategy to use.
     */
    @Override
    public StreamRequestBuilder<ModelType> overrideCacheStrategy(DiskCacheStrategy strategy) {
        super.overrideCacheStrategy(strategy);
        return this;
    }

    /**
     * set image size
     */
    @Override
    public StreamRequestBuilder<ModelType> overrideSize(int width, int height) {
        super.overrideSize(width, height);
        return this;
    }

    @Override
    public StreamRequestBuilder<ModelType> overrideListener(RequestListener<InputStream> listener) {
        super.overrideListener(listener);
        return this;
    }

    @Override
    public StreamRequestBuilder<ModelType> overrideThumbnail(ThumbnailLoader loader) {
        super.overrideThumbnail(loader);
        return this;
    }

    @Override
    public StreamRequestBuilder<ModelType> overrideModel(ModelType model) {
        super.overrideModel(model);
        return this;
    }

    @Override
    public StreamRequestBuilder<ModelType> clone() {
        // The cast holds because the parent clone keeps the runtime class.
        return (StreamRequestBuilder<ModelType> ) super.clone();
    }
}
