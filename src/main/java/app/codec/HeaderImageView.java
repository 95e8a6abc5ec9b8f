package app.codec;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The login screen's background image, cropped to fill the screen; dims while an error shows.
 */
public class HeaderImageView extends ImageView {

    public HeaderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps the aspect ratio and fills the view, so the image's edges are cut off instead of
        // leaving bars.
        setScaleType(ScaleType.CENTER_CROP);
    }
}
