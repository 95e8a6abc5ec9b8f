/*
 * Animates an ExpandingLabel from startWidth to endWidth and widens its text view by the same
 * amount, so the label text is revealed as the badge grows.
 */
package app.codec;

import android.view.animation.Animation;
import android.view.animation.Transformation;

final class ExpandAnimation extends Animation {
    final AdChoicesView.ExpandingLabel expandingLabel;
    final int startWidth;
    final int endWidth;

    @Override
    protected final void applyTransformation(final float interpolatedTime, final Transformation transformation) {
        // Width is linear in interpolatedTime: going from 40 to 108 px, the halfway point gives 74
        // and the text view 34, reaching 68 at the end; both views request layout on every frame.
        final int width = (int)(startWidth + (endWidth - startWidth) * interpolatedTime);
        expandingLabel.getLayoutParams().width = width;
        expandingLabel.requestLayout();
        expandingLabel.textView.getLayoutParams().width = width - startWidth;
        expandingLabel.textView.requestLayout();
    }

    ExpandAnimation(final AdChoicesView.ExpandingLabel expandingLabel, final int startWidth, final int endWidth) {
        super();
        this.expandingLabel = expandingLabel;
        this.startWidth = startWidth;
        this.endWidth = endWidth;
    }

    @Override
    public final boolean willChangeBounds() {
        return true;
    }
}
