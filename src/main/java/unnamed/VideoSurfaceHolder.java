package unnamed;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * VideoSurface 接口类
 */
public interface VideoSurfaceHolder {

    void prepareSurface();

    /**
     * Registers a callback for surface created, changed and destroyed events.
     */
    void addCallback2(SurfaceHolder.Callback callback);

    SurfaceView getSurfaceView();

}
