package app.codec;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * An overlay whose circle grows from a point to cover the screen (and shrinks back).
 */
public class RevealOverlayView extends FrameLayout {
    /** The circle's diameter at scale 1. */
    static final int CIRCLE_SIZE = 100;

    int color;
    final ShapeDrawable circleDrawable = new ShapeDrawable(new OvalShape());
    final View circleView;

    public RevealOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circleView = new View(context);
        circleView.setBackground(circleDrawable);
        circleView.setVisibility(INVISIBLE);
        // Fixed at CIRCLE_SIZE pixels; growth comes only from scaling.
        addView(circleView, new LayoutParams(CIRCLE_SIZE, CIRCLE_SIZE));
    }

    /** Centres the circle at (cx, cy) at the scale. */
    static void positionCircle(View circle, int cx, int cy, float scale) {
        // Offset by half the size: scaling pivots on the view's centre, which then lands on (cx,
        // cy).
        circle.setX(cx - CIRCLE_SIZE / 2f);
        circle.setY(cy - CIRCLE_SIZE / 2f);
        circle.setScaleX(scale);
        circle.setScaleY(scale);
    }

    /** The scale at which the circle, centred at (cx, cy), covers the overlay. */
    float coveringScale(int cx, int cy) {
        // Twice the distance to the farthest corner over the size: 1080x1920 from (540, 1920)
        // gives 2 * 1994.5 / 100 ≈ 39.9.
        return 2f * (float) Math.hypot(Math.max(cx, getWidth() - cx), Math.max(cy, getHeight() - cy)) / CIRCLE_SIZE;
    }
}
