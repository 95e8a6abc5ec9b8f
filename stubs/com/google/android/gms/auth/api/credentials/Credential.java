/* Stand-in for Google Play services' Smart Lock Credential: id, password, account type, name, picture. */
package com.google.android.gms.auth.api.credentials;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Two Credentials are equal only when they are the same object, since equals and hashCode are not
 * overridden; the Play services class compares them field by field.
 */
public class Credential implements Parcelable {
    public static final String EXTRA_KEY = "com.google.android.gms.credentials.Credential";

    private final String id;
    private final String password;
    private final String accountType;
    private final String name;
    private final Uri profilePictureUri;

    /**
     * A null or blank id is kept as given, unlike Play services, which throws for a null or empty
     * id.
     */
    Credential(String id, String password, String accountType, String name, Uri profilePictureUri) {
        this.id = id;
        this.password = password;
        this.accountType = accountType;
        this.name = name;
        this.profilePictureUri = profilePictureUri;
    }

    public String getId() {
        return id;
    }

    public String getPassword() {
        return password;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "Credential{" + id + ", " + accountType + ", " + name + ", " + profilePictureUri + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(password);
        out.writeString(accountType);
        out.writeString(name);
        out.writeParcelable(profilePictureUri, flags);
    }

    public static final Creator<Credential> CREATOR = new Creator<Credential>() {
        @Override
        public Credential createFromParcel(Parcel in) {
            return new Credential(in.readString(), in.readString(), in.readString(), in.readString(),
                    in.readParcelable(Uri.class.getClassLoader()));
        }

        @Override
        public Credential[] newArray(int size) {
            return new Credential[size];
        }
    };

    public static class Builder {
        private final String id;
        private String password;
        private String accountType;
        private String name;
        private Uri profilePictureUri;

        public Builder(String id) {
            this.id = id;
        }

        public Builder setPassword(String password) {
            this.password = password;
            return this;
        }

        public Builder setAccountType(String accountType) {
            this.accountType = accountType;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setProfilePictureUri(Uri profilePictureUri) {
            this.profilePictureUri = profilePictureUri;
            return this;
        }

        public Credential build() {
            return new Credential(id, password, accountType, name, profilePictureUri);
        }
    }
}
