/*
 * Passes each vertical scroll offset to one registered listener after the framework has handled
 * the change; horizontal movement and the old offsets are not passed on.
 */
package app.codec;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener the scroll offset.
 */
public class ObservableScrollView extends ScrollView {

    public interface ScrollListener {
        void onScrolled(int offset);
    }

    private ScrollListener scrollListener;

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        if (scrollListener != null) {
            scrollListener.onScrolled(top);
        }
    }
}
