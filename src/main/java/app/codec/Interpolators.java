package app.codec;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/**
 * The screens' motion curves.
 */
public final class Interpolators {
    private Interpolators() {
    }

    /** Material's standard curve: quick start, gentle end. */
    public static Interpolator standard() {
        // A new instance per call, so no two animations share one interpolator.
        return new PathInterpolator(0.4f, 0f, 0.2f, 1f);
    }
}
