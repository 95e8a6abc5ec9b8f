/*
 * Builds a small rounded, semi-transparent badge with an icon and a text label that slides open to
 * the right on the first tap and opens a link on a later tap. The outer view only wraps one
 * ExpandingLabel. The label owns the expanded flag, which its touch listener, ExpandAnimation and
 * ExpandListener all read or write. A collapsed tap measures the text and starts a 300 ms widening
 * animation whose listener schedules the collapse, while an expanded tap hands clickUrl and
 * trackingId to BrowserLauncher.
 */
package app.codec;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class AdChoicesView extends AdOverlayLayout {
	private final ExpandingLabel label;

	/**
	 * The four floats in array are corner radii in dp and pass straight to the label; the label
	 * text is always "AdChoices".
	 */
	public AdChoicesView(final Context context, final String clickUrl, final String trackingId, final float[] array) {
		super(context);
		this.label = new ExpandingLabel(context, "AdChoices", clickUrl, array, trackingId);
		this.addView(this.label);
	}

	public static final class ExpandingLabel extends RelativeLayout
	{
		private ImageView icon;
		final String clickUrl;
		final String trackingId;
		/**
		 * True from the moment an expansion starts until the delayed collapse in ExpandListener
		 * clears it; a tap while it is true follows the link instead of expanding again.
		 */
		boolean expanded;
		final DisplayMetrics metrics;
		TextView textView;
		final String text;

		public ExpandingLabel(final Context context, final String text, final String clickUrl, final float[] array, final String trackingId) {
			super(context);
			this.expanded = false;
			this.text = text;
			this.clickUrl = clickUrl;
			this.trackingId = trackingId;
			this.metrics = context.getResources().getDisplayMetrics();
			final GradientDrawable background = new GradientDrawable();
			background.setColor(-16777216);
			// 0.7 of 255 truncates to 178, about 70% opacity.
			background.setAlpha((int)(0.7f * 255.0f));
			// Each dp radius is scaled by density and repeated as an x/y pair in
			// GradientDrawable's corner order top-left, top-right, bottom-right, bottom-left, so
			// array must hold at least four values; {4, 4, 0, 0} at density 2 rounds only the top
			// corners by 8 px.
			background.setCornerRadii(new float[] { array[0] * this.metrics.density, array[0] * this.metrics.density, array[1] * this.metrics.density, array[1] * this.metrics.density, array[2] * this.metrics.density, array[2] * this.metrics.density, array[3] * this.metrics.density, array[3] * this.metrics.density });
			// setBackground exists only from API 16, so older releases use the older setter.
			if (Build.VERSION.SDK_INT >= 16) {
				this.setBackground(background);
			}
			else {
				this.setBackgroundDrawable(background);
			}
			// first tap expands the label, a tap while expanded opens the click URL
			this.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public final boolean onTouch(final View view, final MotionEvent motionEvent) {
					// Only action code 0 is consumed and every other event returns false; an
					// expanded tap with an empty clickUrl does nothing but is still consumed.
					if (motionEvent.getAction() == 0) {
						if (expanded) {
							if (!TextUtils.isEmpty(clickUrl)) {
								new AdClickTask();
								BrowserLauncher.open(ExpandingLabel.this.getContext(), Uri.parse(clickUrl), trackingId);
							}
						}
						else {
							final ExpandingLabel expandingLabel = ExpandingLabel.this;
							final Paint paint = new Paint();
							paint.setTextSize(expandingLabel.textView.getTextSize());
							final int width = expandingLabel.getWidth();
							// The target width adds the measured text plus a 4 dp gap to the
							// current laid-out width: 40 px at density 2 with text measuring 60 px
							// gives 40 + round(8 + 60) = 108.
							final int width2 = width + Math.round(4.0f * expandingLabel.metrics.density + paint.measureText(expandingLabel.text));
							// Set before the animation starts, so a tap during the 300 ms slide
							// already opens the link.
							expandingLabel.expanded = true;
							final ExpandAnimation expandAnimation = new ExpandAnimation(expandingLabel, width, width2);
							// The listener takes the widths in (expanded, collapsed) order, the
							// reverse of the animation's arguments.
							expandAnimation.setAnimationListener(new ExpandListener(expandingLabel, width2, width));
							expandAnimation.setDuration(300L);
							expandAnimation.setFillAfter(true);
							expandingLabel.startAnimation(expandAnimation);
						}
						return true;
					}
					return false;
				}
			});
			final Context labelContext = this.getContext();
			this.icon = new ImageView(labelContext);
			this.icon.setImageBitmap(IconLoader.loadBitmap(labelContext, PngIcon.IC_AD_CHOICES));
			this.addView(this.icon);
			final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Math.round(16.0f * this.metrics.density), Math.round(16.0f * this.metrics.density));
			layoutParams.addRule(9);
			layoutParams.addRule(15, -1);
			layoutParams.setMargins(Math.round(4.0f * this.metrics.density), Math.round(2.0f * this.metrics.density), Math.round(2.0f * this.metrics.density), Math.round(2.0f * this.metrics.density));
			this.icon.setLayoutParams(layoutParams);
			this.textView = new TextView(this.getContext());
			this.addView(this.textView);
			final RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-2, -2);
			layoutParams2.width = 0;
			// 20 dp is the icon's 4 dp left margin plus its 16 dp width, so the text begins just
			// right of the icon; width 0 keeps it hidden until an animation widens it.
			layoutParams2.leftMargin = (int)(20.0f * this.metrics.density);
			layoutParams2.addRule(9);
			layoutParams2.addRule(15, -1);
			this.textView.setLayoutParams(layoutParams2);
			this.textView.setSingleLine();
			this.textView.setText(this.text);
			this.textView.setTextSize(10.0f);
			this.textView.setTextColor(-4341303);
			this.setMinimumWidth(Math.round(this.metrics.density * 20.0f));
			this.setMinimumHeight(Math.round(this.metrics.density * 18.0f));
		}
	}
}
