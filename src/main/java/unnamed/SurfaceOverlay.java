/*
 * Shows a transparent SurfaceView over a region taken from a scene's source settings, and passes
 * those settings to PlatformManager as a MiddleSourceConfig. applyScene first runs stop, which
 * removes any earlier surface and restarts the platform, before the new config is applied. The
 * config then places and sizes the container, and a full-size transparent SurfaceView is added
 * inside it. stop and clear perform the same two steps.
 */
package unnamed;

import android.graphics.PixelFormat;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welrolia.platform.bean.MiddleSourceConfig;
import com.jaldeza.playerlib.bean.SceneComponent;
import com.jaldeza.playerlib.bean.SceneProperty;

/**
 * 穿透层的显示逻辑
 */
public class SurfaceOverlay {

    private final FrameLayout container;
    private SurfaceView surfaceView;

    public SurfaceOverlay(FrameLayout frameLayout) {
        container = frameLayout;
    }

    /**
     * Clears first even when the scene has no property or source, so such a scene ends up with no
     * surface.
     */
    public void applyScene(SceneComponent component) {
        stop();
        SceneProperty property = (SceneProperty) component.getProperty();
        if (property == null) {
            return;
        }
        SceneProperty.Source source = property.getSource();
        if (source == null) {
            return;
        }
        MiddleSourceConfig config = toSourceConfig(source);
        PlatformManager.getInstance().setMiddleSourceConfig(config);

        // 设置位置和大小
        applyConfig(config);

        // 穿透源
        addSurfaceView();
    }

    /**
     * Transparent pixel format on a full-size child of the container.
     */
    private void addSurfaceView() {
        surfaceView = new SurfaceView(container.getContext());
        surfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        container.addView(surfaceView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.setVisibility(View.VISIBLE);
    }

    /**
     * Source coordinates and size are used as given, with no scaling. requestLayout is needed
     * because the layout params are changed in place.
     */
    private void applyConfig(MiddleSourceConfig config) {
        container.setX(config.getX());
        container.setY(config.getY());
        container.getLayoutParams().width = config.getW();
        container.getLayoutParams().height = config.getH();
        container.requestLayout();
    }

    public void stop() {
        removeSurfaceView();
        PlatformManager.getInstance().restartPlatform();
    }

    /**
     * Drops the reference so the next addSurfaceView creates a new view.
     */
    private void removeSurfaceView() {
        container.removeView(surfaceView);
        surfaceView = null;
    }

    // create a Config data for middle-source
    private MiddleSourceConfig toSourceConfig(SceneProperty.Source source) {
        return new MiddleSourceConfig.Builder().setX(source.getSourceX()).setY(source.getSourceY())
                .setWidth(source.getSourceWidth()).setHeight(source.getSourceHeight())
                .setSourceType(source.getSourceType()).build();
    }

    /**
     * Same steps as stop.
     */
    public void clear() {
        removeSurfaceView();
        PlatformManager.getInstance().restartPlatform();
    }
}
