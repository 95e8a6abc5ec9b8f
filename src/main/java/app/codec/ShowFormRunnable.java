/*
 * Switches the login screen to its form and animates it in: the overlay circle grows from the
 * bottom centre to cover the overlay, and the form fades and slides up.
 */
package app.codec;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.dradatro.android.squats.lite.R;

/**
 * Reveals the login form: its panel replaces the prompt's, the overlay's circle grows from the bottom
 * middle, and the form slides in.
 */
final class ShowFormRunnable implements Runnable {
    private final LoginActivity activity;

    ShowFormRunnable(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setLoginFormVisible(true);
        LoginLayoutBinding binding = activity.binding;
        RevealOverlayView overlay = binding.revealOverlay;
        // The centre is the middle of the bottom edge; the overlay must already be laid out, or
        // width and height read 0.
        int cx = overlay.getWidth() / 2;
        int cy = overlay.getHeight();
        overlay.color = activity.overlayColor;
        overlay.circleDrawable.getPaint().setColor(activity.overlayColor);
        // Scale 0 keeps the circle unseen at its start point until it grows.
        RevealOverlayView.positionCircle(overlay.circleView, cx, cy, 0f);
        overlay.circleView.setVisibility(View.VISIBLE);
        // For example, a 1080x1920 overlay gives cx 540 and cy 1920, hypot(540, 1920) ≈ 1994.5, so
        // the scale is ≈ 39.9 at the 100 px circle size.
        float scale = overlay.coveringScale(cx, cy);
        AnimatorSet grow = new AnimatorSet();
        grow.playTogether(ObjectAnimator.ofFloat(overlay.circleView, View.SCALE_X, scale),
                ObjectAnimator.ofFloat(overlay.circleView, View.SCALE_Y, scale));
        grow.setDuration(450);
        grow.setInterpolator(Interpolators.standard());
        grow.start();
        binding.formContainer.setAlpha(0f);
        binding.formContainer.setTranslationY(activity.getResources().getDimensionPixelSize(R.dimen.login_form_translation_y));
        // The form starts 200 ms after the circle and ends at 550 ms, 100 ms after the 450 ms
        // growth.
        binding.formContainer.animate().alpha(1f).translationY(0f).setStartDelay(200).setDuration(350)
                .setInterpolator(Interpolators.standard()).start();
    }
}
