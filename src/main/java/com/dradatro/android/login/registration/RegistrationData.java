/*
 * Mutable form state that moves between screens as a Parcelable. fromUserData seeds it from a
 * server profile, and writeToParcel and CREATOR copy every field in one fixed order.
 */
package com.dradatro.android.login.registration;

import android.os.Parcel;
import android.os.Parcelable;

import at.dradatro.server.comm.resources.data.user.UserData;

/**
 * What the registration form holds. type: 1 email and password, 2 Facebook, 5 Google, 6 Docomo.
 * gender "M" or "F"; birthday in ms.
 */
public class RegistrationData implements Parcelable {
    public int type;
    public String firstName;
    public String lastName;
    public String email;
    public String password;
    public String gender;
    public Long birthday;
    public String avatarPath;

    /**
     * Copies only the profile, with avatarUrl landing in avatarPath. type stays 0 and email and
     * password stay null, so the caller must set them.
     */
    public static RegistrationData fromUserData(UserData userData) {
        RegistrationData data = new RegistrationData();
        data.firstName = userData.getFirstName();
        data.lastName = userData.getLastName();
        data.gender = userData.getGender();
        data.birthday = userData.getBirthday();
        data.avatarPath = userData.getAvatarUrl();
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The read side must take fields in exactly this order; a new field has to be added at the
        // same position on both sides.
        out.writeInt(type);
        out.writeString(firstName);
        out.writeString(lastName);
        out.writeString(email);
        out.writeString(password);
        out.writeString(gender);
        // writeValue keeps a null birthday null, which writeLong could not; readValue gets Long's
        // class loader to rebuild it.
        out.writeValue(birthday);
        out.writeString(avatarPath);
    }

    public static final Creator<RegistrationData> CREATOR = new Creator<RegistrationData>() {
        @Override
        public RegistrationData createFromParcel(Parcel in) {
            RegistrationData data = new RegistrationData();
            data.type = in.readInt();
            data.firstName = in.readString();
            data.lastName = in.readString();
            data.email = in.readString();
            data.password = in.readString();
            data.gender = in.readString();
            data.birthday = (Long) in.readValue(Long.class.getClassLoader());
            data.avatarPath = in.readString();
            return data;
        }

        @Override
        public RegistrationData[] newArray(int size) {
            return new RegistrationData[size];
        }
    };
}
