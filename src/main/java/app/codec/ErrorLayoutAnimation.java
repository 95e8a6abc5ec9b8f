/*
 * Runs once to expand an error block. It measures the layout's natural height at its current
 * width, then animates a value from 0 up to that height over 300 ms. Each frame is passed to
 * LoginActivity.updateLayoutHeight.
 */
package app.codec;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Opens the error block from no height to its own.
 */
final class ErrorLayoutAnimation implements Runnable {
    private final LinearLayout errorLayout;

    ErrorLayoutAnimation(LoginActivity activity, LinearLayout errorLayout) {
        this.errorLayout = errorLayout;
    }

    @Override
    public void run() {
        // The width is EXACTLY the current width and the height is UNSPECIFIED, so the measured
        // height is the block's full natural height at that width.
        errorLayout.measure(View.MeasureSpec.makeMeasureSpec(errorLayout.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.UNSPECIFIED);
        // For a block that measures 120 px, the value runs from 0 to 120.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, errorLayout.getMeasuredHeight());
        // Each frame hands the layout and the animator to LoginActivity.updateLayoutHeight.
        animator.addUpdateListener(animation -> LoginActivity.updateLayoutHeight(errorLayout, animation));
        animator.setDuration(300);
        animator.setInterpolator(Interpolators.standard());
        animator.start();
    }
}
