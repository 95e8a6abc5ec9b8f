package app.codec;

/**
 * The result of a download, reported from the download's thread.
 */
public interface DownloadListener {

    /**
     * Called on the download's thread, so UI work must be posted to the main thread.
     */
    void onDownloadSuccess(int resultCode, Object content);

    /**
     * errorCode: -1 no network, -2 download failed, -4 storage not writable.
     */
    void onDownloadError(int errorCode, Exception exception, String message);
}
