/*
 * Abstract VLCVideoLayout that also acts as a VideoSurfaceHolder, leaving layout inflation and
 * surface handling to subclasses such as DefaultVideoLayout and GalleryVideoLayout. The three
 * constructors only forward to VLCVideoLayout and add nothing of their own.
 */
package com.jaldeza.media.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import org.videolan.libvlc.util.VLCVideoLayout;

import unnamed.VideoSurfaceHolder;

public abstract class BaseVideoLayout extends VLCVideoLayout implements VideoSurfaceHolder {

    public BaseVideoLayout(@NonNull Context context) {
        super(context);
    }

    public BaseVideoLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseVideoLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Declared here so that calls reach the layouts' own method, not VLCVideoLayout's private one. */
    @Override
    public abstract void setupLayout(Context context);
}
