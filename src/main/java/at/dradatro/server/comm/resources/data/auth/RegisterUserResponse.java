package at.dradatro.server.comm.resources.data.auth;

/**
 * The server's answer to a registration or a login: the user's id, uidt and access token.
 */
public class RegisterUserResponse {
    /**
     * Boxed, so an absent id reads null; Setting.set(null) with it would remove the stored id
     * rather than store a number.
     */
    private Long userId;
    private String uidt;
    private String accessToken;

    public Long getUserId() { return userId; }
    public void setUserId(Long userId) { this.userId = userId; }
    public String getUidt() { return uidt; }
    public void setUidt(String uidt) { this.uidt = uidt; }
    public String getAccessToken() { return accessToken; }
    public void setAccessToken(String accessToken) { this.accessToken = accessToken; }
}
