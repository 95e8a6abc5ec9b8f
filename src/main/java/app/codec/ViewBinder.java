package app.codec;

import android.app.Activity;

import com.dradatro.android.squats.lite.R;

/**
 * Sets an activity's layout and gives the binding of its views.
 */
final class ViewBinder {
    private ViewBinder() {
    }

    static Object bind(Activity activity, int layoutRes) {
        activity.setContentView(layoutRes);
        // Only the login layout has a binding. Any other layout is already set as content when the
        // exception is thrown.
        if (layoutRes == R.layout.activity_login) {
            return new LoginLayoutBinding(activity.findViewById(android.R.id.content));
        }
        throw new IllegalArgumentException("no binding for layout " + layoutRes);
    }
}
