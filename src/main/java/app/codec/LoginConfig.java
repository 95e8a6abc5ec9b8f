package app.codec;

/**
 * The login screen's configuration, given by the Application.
 */
public class LoginConfig {
}
