/*
 * Clicking the attached view starts StartActivity from the fragment's context with a fixed set of
 * intent flags.
 */
package app.codec;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dradatro.android.appstart.StartActivity;

final class HomeClickListener implements View.OnClickListener {
    private final MeFragment fragment;

	@Override
	public final void onClick(final View view) {
        final Context context = fragment.getContext();
        Intent intent;
        (intent = new Intent(context, StartActivity.class)).setFlags(604012544);
        context.startActivity(intent);
	}

    HomeClickListener(final MeFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
