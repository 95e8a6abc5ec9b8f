/*
 * Request body for a new account. Email and password travel beside the UserData profile, which has
 * no fields of its own for them; every field stays null until it is set.
 */
package at.dradatro.server.comm.resources.data.auth;

import at.dradatro.server.comm.resources.data.user.UserData;

/**
 * Registers a new user: credentials and profile.
 */
public class RegisterUserRequest {
    private String email;
    private String password;
    private UserData userData;

    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public UserData getUserData() { return userData; }
    public void setUserData(UserData userData) { this.userData = userData; }
}
