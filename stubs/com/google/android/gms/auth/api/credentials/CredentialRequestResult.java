/* Stand-in for Google Play services' CredentialRequestResult: the status and the credential found. */
package com.google.android.gms.auth.api.credentials;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * An interface in Play services; here, a class anyone can construct.
 */
public class CredentialRequestResult implements Result {
    private final Status status;
    private final Credential credential;

    public CredentialRequestResult(Status status, Credential credential) {
        this.status = status;
        this.credential = credential;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public Credential getCredential() {
        return credential;
    }
}
