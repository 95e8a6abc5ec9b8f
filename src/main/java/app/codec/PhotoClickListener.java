/*
 * A click listener bound to one photo URL; each click forwards it unchanged to the fragment's
 * openLink.
 */
package app.codec;

import android.view.View;

final class PhotoClickListener implements View.OnClickListener {
    final MeFragment fragment;
    final String photoUrl;

    PhotoClickListener(final MeFragment fragment, final String photoUrl) {
        super();
        this.fragment = fragment;
        this.photoUrl = photoUrl;
    }

    @Override
    public final void onClick(final View view) {
        fragment.openLink(photoUrl);
    }
}
