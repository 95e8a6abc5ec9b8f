/*
 * A click listener bound to one tag string; each click forwards it unchanged to the fragment's
 * openLink.
 */
package app.codec;

import android.view.View;

final class TagClickListener implements View.OnClickListener {
    private final MeFragment fragment;
    private final String tag;

    TagClickListener(final MeFragment fragment, final String tag) {
        super();
        this.fragment = fragment;
        this.tag = tag;
    }

    @Override
    public final void onClick(final View view) {
        fragment.openLink(tag);
    }
}
