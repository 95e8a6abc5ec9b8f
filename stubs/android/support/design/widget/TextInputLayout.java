/*
 * Stand-in for the design library's TextInputLayout: a vertical LinearLayout around an input that
 * shows an error text below it while the error is enabled.
 */
package android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TextInputLayout extends LinearLayout {
    private TextView errorView;
    private boolean errorEnabled;

    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public boolean isErrorEnabled() {
        return errorEnabled;
    }

    /**
     * Unlike the design library, enabling the error here creates no error view; only setError
     * makes one.
     */
    public void setErrorEnabled(boolean enabled) {
        errorEnabled = enabled;
        if (errorView != null) {
            errorView.setVisibility(enabled ? VISIBLE : GONE);
        }
    }

    public void setError(CharSequence error) {
        if (errorView == null) {
            errorView = new TextView(getContext());
            errorView.setTextColor(Color.rgb(0xC6, 0x28, 0x28));
            addView(errorView);
        }
        errorView.setText(error);
        setErrorEnabled(error != null);
    }
}
