/*
 * Picks a video player implementation from the media play type held by DataCenterManager and
 * builds it on a given FrameLayout. createPlayer reads the stored int, findPlayerType maps it to a
 * MediaPlayerType, and createPlayerFor constructs the matching player.
 */
package com.jaldeza.media.player;

import android.support.annotation.NonNull;
import android.widget.FrameLayout;

import unnamed.DataCenterManager;
import unnamed.LogUtils;
import unnamed.NormalMediaPlayer;
import unnamed.VideoPlayer;
import unnamed.VlcMediaPlayer;

public class MediaPlayerFactory {
    public VideoPlayer createPlayer(@NonNull FrameLayout video) {
        MediaPlayerType mediaPlayerType = findPlayerType(DataCenterManager.getInstance().getMediaPlayType());
        return createPlayerFor(mediaPlayerType, video);
    }

    /**
     * Linear search over the enum codes in which any unmatched value falls back to ANDROID; for
     * example, 1 gives VLC, while 0 and 7 give ANDROID.
     */
    private MediaPlayerType findPlayerType(int mediaProductPeriodType) {
        for (final MediaPlayerType type : MediaPlayerType.values()) {
            if (type.mMediaType == mediaProductPeriodType) {
                return type;
            }
        }
        return MediaPlayerType.ANDROID;
    }

    private VideoPlayer createPlayerFor(MediaPlayerType type, @NonNull FrameLayout video) {
        VideoPlayer res;
        if (type == MediaPlayerType.ANDROID) {
            res = new NormalMediaPlayer(video);
            LogUtils.debug("Android Media Player");
        } else if (type == MediaPlayerType.VLC) {
            res = new VlcMediaPlayer(video);
            LogUtils.debug("Vlc Media Player");
        } else {
            res = new NormalMediaPlayer(video);
        }
        return res;
    }

    public enum MediaPlayerType {
        VLC(1), ANDROID(0);
        /**
         * Integer code compared against the stored media play type.
         */
        private final int mMediaType;

        MediaPlayerType(int mediaType) {
            this.mMediaType = mediaType;
        }
    }

}
