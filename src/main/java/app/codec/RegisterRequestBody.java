/*
 * Builds the JSON body for registration from a RegisterUserRequest. Email and password go at the
 * top level, and the profile fields, when present, are nested under userData.
 */
package app.codec;

import at.dradatro.server.comm.resources.data.auth.RegisterUserRequest;
import at.dradatro.server.comm.resources.data.user.UserData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A registration request as the JSON body the server takes.
 */
public final class RegisterRequestBody {
    public final JSONObject json = new JSONObject();

    public RegisterRequestBody(RegisterUserRequest request) {
        try {
            json.put("email", request.getEmail());
            json.put("password", request.getPassword());
            UserData user = request.getUserData();
            // Without user data the body carries only the credentials, and no userData key is
            // written.
            if (user != null) {
                // A field whose getter returns null is dropped by JSONObject.put rather than
                // written as JSON null.
                json.put("userData", new JSONObject()
                        .put("firstName", user.getFirstName())
                        .put("lastName", user.getLastName())
                        .put("gender", user.getGender())
                        .put("avatarUrl", user.getAvatarUrl())
                        .put("birthday", user.getBirthday())
                        .put("locale", user.getLocale())
                        .put("countryCode", user.getCountryCode())
                        .put("unit", user.getUnit())
                        .put("acquisitionSource", user.getAcquisitionSource())
                        .put("agbAccepted", user.getAgbAccepted())
                        .put("timeZone", user.getTimeZone()));
            }
        } catch (JSONException e) {
            // The failure is rethrown unchecked, so the constructor never returns a partly filled
            // body.
            throw new IllegalArgumentException(e);
        }
    }
}
