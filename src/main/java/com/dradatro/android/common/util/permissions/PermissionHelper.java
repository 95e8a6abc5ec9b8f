/*
 * Singleton that only logs each requested permission with its grant result.
 */
package com.dradatro.android.common.util.permissions;

import app.codec.Logger;

/**
 * Receives the answers to runtime permission requests.
 */
public final class PermissionHelper {

    private static final PermissionHelper INSTANCE = new PermissionHelper();

    public static PermissionHelper getInstance() {
        return INSTANCE;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The loop stops at the shorter array, so mismatched lengths skip the extras instead of
        // throwing. Empty arrays, as when a request is interrupted, log nothing.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            Logger.tag("PermissionHelper").debug("request " + requestCode + ": " + permissions[i] + " -> " + grantResults[i]);
        }
    }
}
