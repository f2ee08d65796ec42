/*
 * Fluent image request builder over the generic superclass n, fixed to StreamData, BitmapType and
 * DrawableResultType. Each setter forwards to the matching superclass override method and returns
 * this as ImageRequestBuilder, so chains keep the subtype. The overrideX methods declared here
 * route back through those setters. A call made through an n reference therefore still reaches the
 * superclass implementation via super. The constructor turns on cross-fade for every new builder.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ImageRequestBuilder<ModelType> extends n<ModelType, StreamData, BitmapType, DrawableResultType> {
    /**
     * DrawableResultType.class is passed up as the result class.
     */
    ImageRequestBuilder(Context context, Class<ModelType> modelClass,
                        ModelLoaderProvider<ModelType, StreamData, BitmapType, DrawableResultType> loadProvider,
                        GlideImageLoader glideImageLoader, fn connectivityMonitorFactory,
                        LifecycleHandler lifeCycle) {
        super(context, modelClass, loadProvider, DrawableResultType.class, glideImageLoader, connectivityMonitorFactory, lifeCycle);
        // Every builder starts with the cross-fade transition set.
        this.crossFade();
    }

    public ImageRequestBuilder<ModelType> setEncoder(ah<StreamData, BitmapType> enc) {
        // super is required here. this.overrideEncoder is overridden below to call this method, so
        // calling it would recurse without end.
        super.overrideEncoder(enc);
        return this;
    }

    public ImageRequestBuilder<ModelType> centerCrop() {
        // Wraps the single centerCrop transform in a one-element array for setTransformations;
        // fitCenter works the same way.
        return this.setTransformations(new aj[]{ImageTransforms.centerCrop()});
    }

    public ImageRequestBuilder<ModelType> fitCenter() {
        return this.setTransformations(new aj[]{ImageTransforms.fitCenter()});
    }

    public ImageRequestBuilder<ModelType> setTransformations(aj<BitmapType>... transformations) {
        super.overrideTransformations(transformations);
        return this;
    }

    /**
     * final, so subclasses cannot change the default that the constructor sets.
     */
    public final ImageRequestBuilder<ModelType> crossFade() {
        super.setTransitionFactory(new CrossFadeFactory());
        return this;
    }

    public ImageRequestBuilder<ModelType> dontAnimate() {
        super.overrideDontAnimate();
        return this;
    }

    public ImageRequestBuilder<ModelType> setPlaceholder(Drawable drawable) {
        super.overridePlaceholder(drawable);
        return this;
    }

    public ImageRequestBuilder<ModelType> setCacheStrategy(DiskCacheStrategy strategy) {
        super.overrideCacheStrategy(strategy);
        return this;
    }

    public ImageRequestBuilder<ModelType> setSkipMemoryCache(boolean skip) {
        super.overrideSkipMemoryCache(skip);
        return this;
    }

    public ImageRequestBuilder<ModelType> setSize(int width, int height) {
        super.overrideSize(width, height);
        return this;
    }

    public ImageRequestBuilder<ModelType> setListener(ae<StreamData> listener) {
        super.overrideListener(listener);
        return this;
    }

    public ImageRequestBuilder<ModelType> setThumbnail(ThumbnailLoader thumbnail) {
        super.overrideThumbnail(thumbnail);
        return this;
    }

    public ImageRequestBuilder<ModelType> setModel(ModelType model) {
        super.overrideModel(model);
        return this;
    }

    public ImageRequestBuilder<ModelType> copy() {
        // The cast holds only as long as the superclass copy returns an instance of this class.
        return (ImageRequestBuilder)super.overrideCopy();
    }

    @Override
    public gr<DrawableResultType> into(ImageView view) {
        return super.into(view);
    }

    /**
     * These two hooks let the superclass apply fitCenter or centerCrop through this subclass's
     * typed methods.
     */
    @Override
    void applyFitCenter() {
        this.fitCenter();
    }

    @Override
    void applyCenterCrop() {
        this.centerCrop();
    }

    /**
     * Each override from here on calls the typed setter, which calls super, so dispatch ends in
     * the superclass and never loops.
     */
    @Override
    public n overrideSize(int width, int height) {
        return  this.setSize(width,height);
    }

    @Override
    public n overrideListener(ae listener) {
        return this.setListener(listener);
    }

    @Override
    public n overrideThumbnail(ThumbnailLoader thumbnail) {
        return this.setThumbnail(thumbnail);
    }

    @Override
    public n overrideEncoder(ah encoder) {
        return this.setEncoder(encoder);
    }

    @Override
    public n overridePlaceholder(Drawable drawable) {
        return this.setPlaceholder(drawable);
    }

    @Override
    public n overrideCacheStrategy(DiskCacheStrategy cacheStrategy) {
        return this.setCacheStrategy(cacheStrategy);
    }

    @Override
    public n overrideModel(Object model) {
        // The untyped model is cast to ModelType before it reaches setModel.
        return this.setModel((ModelType)model);
    }

    @Override
    public n overrideSkipMemoryCache(boolean skip) {
        return this.setSkipMemoryCache(skip);
    }

    @Override
    public n overrideTransformations(aj[] transformations) {
        return this.setTransformations(transformations);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // clone returns copy's result instead of calling Object.clone.
        return this.copy();
    }

    @Override
    public n overrideCopy() {
        return this.copy();
    }

    @Override
    public n overrideDontAnimate() {
        return this.dontAnimate();
    }
}
