/*
 * A click listener bound to one URL; each click forwards that URL unchanged to the fragment's
 * openLink.
 */
package app.codec;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
    final MeFragment fragment;
    final String url;

    ItemClickListener(final MeFragment fragment, final String url) {
        super();
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public final void onClick(final View view) {
        fragment.openLink(url);
    }
}
