package com.jaldeza.playerlib.bean;

/**
 * One entry of the JSON array that a page's getAllstate() returns: the key of an image widget.
 */
public class ImageState {
    private String widgetKey;

    public String getWidgetKey() {
        return widgetKey;
    }
}
