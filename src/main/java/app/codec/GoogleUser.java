package app.codec;

import com.dradatro.android.login.registration.RegistrationData;

/**
 * A user signed in with Google.
 */
public final class GoogleUser {
    public final String id;
    public final String idToken;
    public final String firstName;
    public final String lastName;
    public final String email;
    public final long birthday;
    public final String photoUrl;

    public GoogleUser(String id, String idToken, String firstName, String lastName, String email, long birthday,
                      String photoUrl) {
        this.id = id;
        this.idToken = idToken;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.birthday = birthday;
        this.photoUrl = photoUrl;
    }

    /** As a registration of type 5 (Google); Google tells no gender, so the form asks for it. */
    public RegistrationData toRegistrationData() {
        RegistrationData data = new RegistrationData();
        // Login type 5, which accountType maps to the Google account type for Smart Lock.
        data.type = 5;
        data.firstName = firstName;
        data.lastName = lastName;
        data.email = email;
        data.birthday = birthday;
        // An empty photo URL becomes null, so the registration has no avatar instead of an empty
        // path.
        data.avatarPath = photoUrl.isEmpty() ? null : photoUrl;
        return data;
    }
}
