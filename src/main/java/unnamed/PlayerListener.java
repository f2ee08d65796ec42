/*
 * Callbacks a VideoPlayer reports: prepared, completed, first frame rendered and error.
 */
package unnamed;

import com.jaldeza.media.AvType;

public interface PlayerListener {
    void onPrepared();

    void onComplete(AvType type);

    void onRenderStart(AvType type, long renderDuration, long mediaLength);

    void onError();
}
