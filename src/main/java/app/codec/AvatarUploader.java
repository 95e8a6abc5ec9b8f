package app.codec;

import android.content.Context;

import com.dradatro.android.webservice.Webservice;

import java.io.File;

/**
 * Uploads the user's avatar to the server; the server's URL of it becomes the user's avatar URL.
 */
public final class AvatarUploader {

    /** Told whether the upload went through. */
    public interface UploadCallback {
        void onUploaded(boolean uploaded);
    }

    /** The avatar that waits for its upload. */
    private static File pendingAvatar;

    /**
     * Takes the file as the avatar to upload; uploads it at once when a callback waits for it.
     */
    public static void upload(Context context, File file, UploadCallback callback) {
        // Kept statically so a later uploadAvatar call can send it. A newer file replaces one that
        // still waits.
        pendingAvatar = file;
        if (callback != null) {
            new AvatarUploader().uploadAvatar(context, callback);
        }
    }

    /**
     * Uploads the waiting avatar with the logged-in user's token; without one there is nothing to do.
     */
    public void uploadAvatar(Context context, final UploadCallback callback) {
        final File file = pendingAvatar;
        // With nothing waiting there is nothing to send, and that counts as success.
        if (file == null) {
            callback.onUploaded(true);
            return;
        }
        Webservice.uploadAvatar(UserSettings.get().accessToken.get(), file, new ResponseCallback() {
            @Override
            public void onSuccess(int statusCode, Object response) {
                // Cleared only if no newer avatar was taken during the upload, so a replacement
                // keeps waiting.
                if (pendingAvatar == file) {
                    pendingAvatar = null;
                }
                // The response is appended to the base URL, so it holds a path on the server.
                UserSettings.get().avatarUrl.set(Webservice.baseUrl.get() + response);
                callback.onUploaded(true);
            }

            @Override
            public void onError(int statusCode, Exception exception, String message) {
                // The file stays waiting, so a later uploadAvatar call sends it again.
                Analytics.trackError("avatar_upload_failed_" + statusCode, exception);
                callback.onUploaded(false);
            }
        });
    }
}
