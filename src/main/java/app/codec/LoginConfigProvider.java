package app.codec;

/**
 * Implemented by the Application: gives LoginActivity its configuration.
 */
public interface LoginConfigProvider {

    /**
     * The login screen reads the fields of the returned config as they are, and defaults apply to
     * any field left unchanged.
     */
    LoginConfig getLoginConfig();
}
