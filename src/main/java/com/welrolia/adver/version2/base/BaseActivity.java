/*
 * Template activity that fixes the setup order: layout, then initViews and initData, then
 * presenter creation and binding, then initListeners. The presenter is still null inside initViews
 * and initData. On destroy, the view is cleared from the presenter before releaseResources runs.
 */
package com.welrolia.adver.version2.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import unnamed.BasePresenter;

public abstract class BaseActivity<P extends BasePresenter> extends Activity {
    public P presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
        initData();
        presenter = createPresenter();
        presenter.setView(this);
        initListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.clearView();
        releaseResources();
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initData();

    public abstract void initListeners();

    public abstract P createPresenter();

    protected abstract void releaseResources();


}
