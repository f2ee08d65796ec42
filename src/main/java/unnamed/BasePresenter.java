package unnamed;

import com.welrolia.adver.version2.base.BaseActivity;

public abstract class BasePresenter<V extends BaseActivity, M> {

    public V view;

    public void setView(V view) {
        this.view = view;
    }

    public void clearView() {
        this.view = null;
    }
}
