package unnamed;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * VideoSurface 接口类
 */
public interface VideoSurfaceHolder {

    void prepareSurface();

    /**
     * Inflates the surface view into the layout; it must run before the other methods.
     */
    void setupLayout(Context context);

    /**
     * Registers a callback for surface created, changed and destroyed events.
     */
    void addCallback2(SurfaceHolder.Callback callback);

    SurfaceView getSurfaceView();

}
