package app.codec;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

/**
 * Keeps a screen's presenter in a loader, so that it outlives the activity's recreation: the loader
 * creates it once through the listener and hands it to each new activity.
 */
final class PresenterLoaderCallbacks<T> implements LoaderManager.LoaderCallbacks<T> {

    interface Listener {
        Object createPresenter();

        void attachPresenter(Object presenter);
    }

    final LoaderHost loaderHost;
    private final Listener listener;

    PresenterLoaderCallbacks(FragmentActivity activity, Listener listener) {
        this.loaderHost = new LoaderHost(activity);
        this.listener = listener;
    }

    @Override
    public Loader<T> onCreateLoader(int id, Bundle args) {
        // A new loader starts without a presenter and creates one on its first start.
        return new PresenterLoader<>(loaderHost.activity, listener);
    }

    @Override
    public void onLoadFinished(Loader<T> loader, T presenter) {
        // Runs for every delivery, so each new activity gets the same presenter attached.
        listener.attachPresenter(presenter);
    }

    @Override
    public void onLoaderReset(Loader<T> loader) {
    }

    /** The activity whose loaders hold the presenter. */
    static final class LoaderHost {
        final FragmentActivity activity;

        LoaderHost(FragmentActivity activity) {
            this.activity = activity;
        }

        LoaderManager getLoaderManager() {
            return activity.getSupportLoaderManager();
        }
    }

    /** Holds the presenter; creates it when first started. */
    static final class PresenterLoader<T> extends Loader<T> {
        private final Listener listener;
        private T presenter;

        PresenterLoader(FragmentActivity activity, Listener listener) {
            super(activity);
            this.listener = listener;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onStartLoading() {
            // Created once per loader; later starts, such as after recreation, deliver the kept
            // instance.
            if (presenter == null) {
                // The cast is unchecked: a presenter of the wrong type fails where it is used, not
                // here.
                presenter = (T) listener.createPresenter();
            }
            deliverResult(presenter);
        }
    }
}
