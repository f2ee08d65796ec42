/*
 * Events a player reports to its owner: entering or leaving a page on a container, media start and
 * stop with a type and id, and id-keyed state changes.
 */
package unnamed;

import android.view.ViewGroup;

import com.jaldeza.media.AvType;

public interface PlayCallback {
    void onPageEnter(ViewGroup container);

    void onPageLeave(ViewGroup container);

    void onMediaStart(ViewGroup container, AvType type, String id);

    void onMediaStop(ViewGroup container, AvType type, String id);

    void onStateChanged(String id);
}
