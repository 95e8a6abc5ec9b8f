package app.codec;

import android.os.Environment;

/**
 * Storage state checks.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    /**
     * True when the external storage is mounted for writing.
     */
    public static boolean isExternalWritable() {
        // Read-only media returns false; the constant-first equals tolerates a null state.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
