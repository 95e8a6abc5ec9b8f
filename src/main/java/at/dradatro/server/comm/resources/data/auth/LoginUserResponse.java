package at.dradatro.server.comm.resources.data.auth;

import at.dradatro.server.comm.resources.data.user.UserData;

/**
 * The server's answer to a login: as a registration's, with the user's profile.
 */
public class LoginUserResponse extends RegisterUserResponse {
    /**
     * Added to the inherited id, uidt and token; null until set.
     */
    private UserData userData;

    public UserData getUserData() { return userData; }
    public void setUserData(UserData userData) { this.userData = userData; }
}
