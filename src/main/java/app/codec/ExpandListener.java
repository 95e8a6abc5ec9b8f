/*
 * Schedules the collapse of an ExpandingLabel once its widening animation ends. Three seconds
 * later it clears the expanded flag and runs a 300 ms animation that shrinks the label from
 * expandedWidth back to collapsedWidth while the text view narrows to zero. Only onAnimationEnd
 * does any work.
 */
package app.codec;

import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class ExpandListener implements Animation.AnimationListener {
    final AdChoicesView.ExpandingLabel expandingLabel;
    final int expandedWidth;
    final int collapsedWidth;

    ExpandListener(final AdChoicesView.ExpandingLabel expandingLabel, final int expandedWidth, final int collapsedWidth) {
        super();
        this.expandingLabel = expandingLabel;
        this.expandedWidth = expandedWidth;
        this.collapsedWidth = collapsedWidth;
    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public final void onAnimationStart(final Animation animation) {
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
        // collapse the label again after three seconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                // A label whose flag is already cleared is left alone, so a second scheduled
                // collapse does nothing.
                if (!expandingLabel.expanded) {
                    return;
                }
                expandingLabel.expanded = false;
                final Animation shrinkAnimation = new Animation() {
                    @Override
                    protected final void applyTransformation(final float interpolatedTime, final Transformation transformation) {
                        final int width = (int)(expandedWidth + (collapsedWidth - expandedWidth) * interpolatedTime);
                        expandingLabel.getLayoutParams().width = width;
                        expandingLabel.requestLayout();
                        // This mirrors ExpandAnimation: the text view's width is the label's
                        // excess over its collapsed width, falling to 0 at the end.
                        expandingLabel.textView.getLayoutParams().width = width - collapsedWidth;
                        expandingLabel.textView.requestLayout();
                    }

                    @Override
                    public final boolean willChangeBounds() {
                        return true;
                    }
                };
                shrinkAnimation.setDuration(300L);
                // Fill-after keeps the final collapsed frame applied after the animation ends.
                shrinkAnimation.setFillAfter(true);
                expandingLabel.startAnimation(shrinkAnimation);
            }
        }, 3000L);
    }
}
