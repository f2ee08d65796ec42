/*
 * Ties model-loading requests to a component lifecycle. The constructor registers this manager and
 * a network monitor with the supplied LifecycleHandler, and the lifecycle callbacks then resume,
 * pause or clear requests through the ConnectivityMonitorFactory. Request builders come from
 * buildRequest, which looks up stream and file-descriptor loaders for a model class, or from the
 * nested ModelRequestBuilder and ModelLoadBuilder chain for a caller-supplied loader. Every
 * builder made passes through ListenerNotifier, which reports it to requestListener when one is
 * set.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import java.io.InputStream;

/**
 * 负责关联组件，进行生命周期的绑定，提供更简洁的API进行load、resume以及其他处理
 */
public class ModelRequestManager implements LifecycleListener {
    /**
     * Shared instance from GlideImageLoader.getInstance; memory trimming and clearing go straight
     * to it, and every builder receives it.
     */
    private final GlideImageLoader requestTracker;
    private final LifecycleHandler loaderFactory;
    private final ManagerTreeNode treeNode;
    /**
     * Despite its name this holds the factory passed in, which is the object that pauses, resumes,
     * clears and restarts requests.
     */
    private final ConnectivityMonitorFactory connectivityMonitor;
    private final Context appContext;
    private final ListenerNotifier listenerNotifier;
    private RequestCreatedListener requestListener;

    public ModelRequestManager(Context context, LifecycleHandler lifecycle, ManagerTreeNode treeNode) {
        this(context, lifecycle, treeNode, new ConnectivityMonitorFactory(), new NetworkMonitorFactory());
    }

    ModelRequestManager(final Context context, final LifecycleHandler lifecycle,
                        ManagerTreeNode treeNode, ConnectivityMonitorFactory factory,
                        NetworkMonitorFactory connectivityMonitorFactory) {
        // Only the application context is kept, so builders made later do not hold on to the
        // context passed in.
        this.appContext = context.getApplicationContext();
        this.loaderFactory = lifecycle;
        this.treeNode = treeNode;
        this.connectivityMonitor = factory;
        this.requestTracker =GlideImageLoader.getInstance(context);
        this.listenerNotifier = new ListenerNotifier();

        /**申请一个监听网络连接状态的监听器**/
        NetworkMonitor connectivityMonitor = connectivityMonitorFactory.build(context, new ConnectivityListener(factory));

        /**
         * 后台线程：切换到主线程注册生命周期监听
         * 主线程：直接注册
         **/
        if (ThreadUtil.isOnBackgroundThread()) {
            // Registration off the main thread is posted to the main looper, so onStart and the
            // other callbacks cannot reach this manager until that post runs.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    lifecycle.addListener(ModelRequestManager.this);
                }
            });
        } else {
            lifecycle.addListener(ModelRequestManager.this);
        }
        // The network monitor, unlike this manager, is registered at once on the calling thread.
        lifecycle.addListener(connectivityMonitor);
    }

    public void trimMemory(int level) {
        requestTracker.trimMemory(level);
    }

    public void clearMemory() {
        requestTracker.clearMemory();
    }

    /**
     * 暂停请求 可以通过 {@link #resumeRequests()}来恢复
     */
    public void pauseRequests() {
        // pauseRequests and resumeRequests both check for the main thread before touching the
        // factory, so onStart and onStop must be delivered there.
        ThreadUtil.assertMainThread();
        connectivityMonitor.pauseRequests();
    }

    /**
     * 恢复请求
     */
    public void resumeRequests() {
        ThreadUtil.assertMainThread();
        connectivityMonitor.resumeRequests();
    }

    @Override
    public void onStart() {
        resumeRequests();
    }

    @Override
    public void onStop() {
        pauseRequests();
    }

    @Override
    public void onDestroy() {
        // Destruction clears the factory's requests rather than merely pausing them.
        connectivityMonitor.clearRequests();
    }

    public <A, T> ModelRequestBuilder<A, T> buildModelRequest(ModelLoader<A, T> modelLoader, Class<T> dataClass) {
        return new ModelRequestBuilder<A, T>(modelLoader, dataClass);
    }

    /**
     * 加载String
     *
     */
    public DualSourceRequestBuilder<String> load(String string) {
        // Creates a builder for String models and then sets the model on it; the cast narrows what
        // load returns back to the String builder type.
        return (DualSourceRequestBuilder<String>) loadString().load(string);
    }

    /**
     * 加载String
     *
     */
    public DualSourceRequestBuilder<String> loadString() {
        return buildRequest(String.class);
    }

    private <T> DualSourceRequestBuilder<T> buildRequest(Class<T> modelClass) {
        ModelLoader<T, InputStream> streamModelLoader = GlideImageLoader.buildStreamModelLoader(modelClass, appContext);
        ModelLoader<T, ParcelFileDescriptor> fileDescriptorModelLoader =
                GlideImageLoader.buildFileModelLoader(modelClass, appContext);
        // Fails only when neither loader exists, so one registered loader type is enough; a null
        // modelClass skips the check.
        if (modelClass != null && streamModelLoader == null && fileDescriptorModelLoader == null) {
            throw new IllegalArgumentException("Unknown type " + modelClass
                    + ". You must provide a Model of a type for which there is a registered ModelLoader, if you are using a custom model, you must first call Glide#register with a ModelLoaderFactory for your custom model class");
        }

        // Wrapped so any registered RequestCreatedListener sees the builder before the caller
        // does.
        return listenerNotifier.notifyListener(
                new DualSourceRequestBuilder<T>(modelClass, streamModelLoader, fileDescriptorModelLoader, appContext,
                        requestTracker, connectivityMonitor, loaderFactory, listenerNotifier));
    }

    private static <T> Class<T> getClassOf(T model) {
        // A null model yields a null class, which ModelLoadBuilder passes on to LoadProvider2.
        return model != null ? (Class<T>) model.getClass() : null;
    }

    @SuppressWarnings("unchecked")
    public final class ModelRequestBuilder<A, T> {
        private final Class<T> dataClass;
        private final ModelLoader<A, T> modelLoader;

        ModelRequestBuilder(ModelLoader<A, T> modelLoader, Class<T> dataClass) {
            this.modelLoader = modelLoader;
            this.dataClass = dataClass;
        }

        public ModelRequestBuilder<A, T>.ModelLoadBuilder from(A model) {
            return new ModelLoadBuilder(model);
        }

        public final class ModelLoadBuilder {
            private final boolean hasModel;
            private final A model;
            private final Class<A> modelClass;

            ModelLoadBuilder(A model) {
                // The only constructor always sets this to true, so to() always loads the model it
                // was given.
                this.hasModel = true;
                this.model = model;
                this.modelClass = getClassOf(model);
            }

            /**
             * Combines the outer loader and data class with the requested resource class,
             * announces the provider, then loads the stored model into it.
             */
            public <Z> LoadProvider2 <A, T, Z> to(Class<Z> resourceClass) {
                LoadProvider2 <A, T, Z> result =
                        listenerNotifier.notifyListener(
                                new LoadProvider2 <A, T, Z>(appContext, requestTracker,
                                        modelClass,
                                        ModelRequestBuilder.this.modelLoader,
                                        ModelRequestBuilder.this.dataClass,
                                        resourceClass,
                                        connectivityMonitor,
                                        loaderFactory,
                                        listenerNotifier));
                if (hasModel) {
                    result.load(model);
                }
                return result;
            }
        }
    }

    class ListenerNotifier {
        /**
         * 通知监听器有新的请求创建
         *
         */
        public <A, X extends BaseRequestBuilder<A, ?, ?, ?>> X notifyListener(X component) {
            if (requestListener != null) {
                requestListener.onRequestCreated(component);
            }
            // Returning the same object lets callers wrap a constructor call in place.
            return component;
        }
    }

    public interface RequestCreatedListener {
        <T> void onRequestCreated(BaseRequestBuilder<T, ?, ?, ?> component);
    }

    /**
     * Static, so it holds no reference to the manager; it needs only the factory to restart
     * requests.
     */
    static class ConnectivityListener implements NetworkMonitor.Listener {
        private final ConnectivityMonitorFactory connectivityListener;

        public ConnectivityListener(ConnectivityMonitorFactory connectivityListener) {
            this.connectivityListener = connectivityListener;
        }

        @Override
        public void onConnectivityChanged(boolean isConnected) {
            // Losing connectivity is ignored here; only regaining it restarts requests.
            if (isConnected) {
                connectivityListener.restartRequests();
            }
        }
    }
}
