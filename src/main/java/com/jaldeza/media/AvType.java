/*
 * Tells media content apart from image content in player callbacks, such as the ones
 * GallerySurfaceView sends.
 */
package com.jaldeza.media;

public enum AvType {
    MEDIA, IMAGE
}
