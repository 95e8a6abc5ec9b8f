/*
 * Stand-in for Google Play services' GoogleSignInResult, read from the sign-in screen's result intent:
 * its extras "statusCode" and "statusMessage", and for a signed-in user "id", "idToken", "givenName",
 * "familyName", "email", "photoUrl". Without an "id" nobody is signed in.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class GoogleSignInResult implements Result {
    private final Status status;
    private final GoogleSignInAccount account;

    public GoogleSignInResult(Intent data) {
        Bundle extras = data == null || data.getExtras() == null ? new Bundle() : data.getExtras();
        boolean signedIn = extras.getString("id") != null;
        status = new Status(extras.getInt("statusCode", signedIn ? 0 : 12501), extras.getString("statusMessage"));
        account = signedIn && status.isSuccess() ? new GoogleSignInAccount(extras) : null;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public boolean isSuccess() {
        return status.isSuccess();
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
