/*
 * Immutable result of a Google sign-in. It holds a type and, depending on the constructor used,
 * either the signed-in user or a message; the field that is not given stays null.
 */
package app.codec;

/**
 * How a Google sign-in ended.
 */
public final class SignInEvent {
    public enum Type {
        GOOGLE_SIGN_IN_SUCCESS,
        GOOGLE_SIGN_IN_ERROR,
        USER_CANCELLED,
        NO_INTERNET
    }

    public final Type type;
    public final GoogleUser googleUser;
    public final String message;

    public SignInEvent(Type type) {
        this(type, null, null);
    }

    public SignInEvent(Type type, GoogleUser googleUser) {
        this(type, googleUser, null);
    }

    public SignInEvent(Type type, String message) {
        this(type, null, message);
    }

    private SignInEvent(Type type, GoogleUser googleUser, String message) {
        this.type = type;
        this.googleUser = googleUser;
        this.message = message;
    }
}
