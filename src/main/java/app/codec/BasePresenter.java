package app.codec;

/**
 * A presenter: drives the view attached to it.
 */
public abstract class BasePresenter {
    private BaseView view;

    public void attachView(BaseView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    protected BaseView view() {
        // Null before attachView and after detachView, so callers check before use.
        return view;
    }
}
