/*
 * Receives an avatar upload result for MeFragment: success refreshes the fragment's profile
 * through ProfileSync, and failure only logs an error under the tag MeFragment.
 */
package app.codec;

final class AvatarUploadListener implements AvatarUploader.UploadResultListener {
    final MeFragment fragment;

    AvatarUploadListener(final MeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onUploadResult(final boolean success) {
        if (success) {
            ProfileSync.refresh(fragment.profile);
        } else {
            Logger.withTag("MeFragment").log("Error when uploading avatar photo");
        }
    }
}
