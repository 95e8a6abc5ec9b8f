/* Stand-in for Google Play services' PendingResult: the answer arrives on the main thread, after the caller's turn. */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R extends Result> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setResultCallback(final ResultCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
    }
}
