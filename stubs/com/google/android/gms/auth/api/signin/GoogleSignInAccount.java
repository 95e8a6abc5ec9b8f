/* Stand-in for Google Play services' GoogleSignInAccount: the signed-in user's id, token and profile. */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;
import android.os.Bundle;

public class GoogleSignInAccount {
    private final Bundle extras;

    GoogleSignInAccount(Bundle extras) {
        this.extras = extras;
    }

    public String getId() {
        return extras.getString("id");
    }

    public String getIdToken() {
        return extras.getString("idToken");
    }

    public String getGivenName() {
        return extras.getString("givenName");
    }

    public String getFamilyName() {
        return extras.getString("familyName");
    }

    public String getDisplayName() {
        // Joins both names, with a missing one as "null"; Play services returns a separately
        // stored display name.
        return getGivenName() + " " + getFamilyName();
    }

    public String getEmail() {
        return extras.getString("email");
    }

    public Uri getPhotoUrl() {
        String photoUrl = extras.getString("photoUrl");
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }
}
