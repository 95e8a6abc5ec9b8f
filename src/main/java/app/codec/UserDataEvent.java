package app.codec;

import at.dradatro.server.comm.resources.data.user.UserData;

/**
 * Sticky: the user's data known before the login screen opens; the registration form starts from it.
 */
public final class UserDataEvent {
    /**
     * Set once in the constructor; the UserData it points to can still be changed.
     */
    public final UserData userData;

    public UserDataEvent(UserData userData) {
        this.userData = userData;
    }
}
