/*
 * Stand-in for Google Play services' Auth entry points. GoogleSignInApi: the sign-in intent (no
 * sign-in screen is here: nobody signs in unless a result intent says so) and reading its result.
 * CredentialsApi (Smart Lock): keeps the last saved credential in the app's own preferences and
 * answers a request with it, or with status 4 (sign-in required) when none matches.
 */
package com.google.android.gms.auth.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.CredentialRequestResult;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class Auth {

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();
    public static final CredentialsApi CredentialsApi = new CredentialsApi();

    public static final class GoogleSignInApi {
        /**
         * This stub ignores the client, while Play services builds the intent from the client's
         * sign-in options.
         */
        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        }

        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            return new GoogleSignInResult(data);
        }
    }

    public static final class CredentialsApi {
        public PendingResult<CredentialRequestResult> request(GoogleApiClient client, CredentialRequest request) {
            SharedPreferences store = store(client.getContext());
            Credential credential = new Credential.Builder(store.getString("id", null))
                    .setPassword(store.getString("password", null))
                    .setAccountType(store.getString("accountType", null))
                    .setName(store.getString("name", null)).build();
            boolean found = credential.getId() != null && request.matches(credential);
            return new PendingResult<>(new CredentialRequestResult(
                    new Status(found ? 0 : 4, null), found ? credential : null));
        }

        public PendingResult<Status> save(GoogleApiClient client, Credential credential) {
            store(client.getContext()).edit().putString("id", credential.getId())
                    .putString("password", credential.getPassword())
                    .putString("accountType", credential.getAccountType())
                    .putString("name", credential.getName()).apply();
            return new PendingResult<>(new Status(0, null));
        }

        private static SharedPreferences store(Context context) {
            return context.getSharedPreferences("gms-credentials", Context.MODE_PRIVATE);
        }
    }
}
