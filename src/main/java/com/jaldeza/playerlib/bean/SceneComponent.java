/*
 * A component group for a scene that carries a tag and a flag for whether a back button is shown.
 */
package com.jaldeza.playerlib.bean;

import android.text.TextUtils;

public class SceneComponent extends ComponentGroup {

    String mTag = "";

    private boolean isShowBackButton = false;

    @Override
    public String getTag() {
        // TextUtils.isEmpty is true for null as well as "", so an unset or cleared tag falls back
        // to "scene".
        return TextUtils.isEmpty(mTag) ? "scene" : mTag;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    public boolean isShowBackButton() {
        return isShowBackButton;
    }

    public void setShowBackButton(boolean showBackButton) {
        isShowBackButton = showBackButton;
    }


}
