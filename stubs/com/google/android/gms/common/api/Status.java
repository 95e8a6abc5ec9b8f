/*
 * Stand-in for Google Play services' Status: a status code (0 success, 4 sign-in required, 6
 * resolution required, 7 network error, 16 cancelled) and message; this stand-in has no resolutions.
 */
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.IntentSender;

public class Status implements Result {
    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public boolean isSuccess() {
        return statusCode == 0;
    }

    /**
     * Always false; Play services returns true when holding a PendingIntent.
     */
    public boolean hasResolution() {
        return false;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("no resolution");
    }

    @Override
    public Status getStatus() {
        return this;
    }
}
