/*
 * Stand-in for the maker's web server: its users, in memory. Registration (460 for a known email),
 * login by email and password, and the avatar, stored and served.
 */
package at.dradatro.server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public final class Users {

    static final class User {
        long id;
        String email;
        String password;
        String uidt;
        String accessToken;
        JSONObject userData;
        byte[] avatar;
    }

    private final Map<String, User> byEmail = new HashMap<>();
    private final Map<String, User> byToken = new HashMap<>();
    private long lastId;

    /** POST /users {email, password, userData}: 201 {userId, uidt, accessToken}; 460 for a known email. */
    synchronized StandInServer.Reply register(StandInServer.Request request) throws Exception {
        JSONObject json = request.json();
        String email = json.optString("email");
        if (!"POST".equals(request.method) || email.isEmpty()) {
            return StandInServer.Reply.error(400, "email required");
        }
        if (byEmail.containsKey(email.toLowerCase())) {
            return StandInServer.Reply.error(460, "user already exists");
        }
        User user = new User();
        user.id = ++lastId;
        user.email = email;
        user.password = json.optString("password", null);
        user.uidt = UUID.randomUUID().toString();
        user.accessToken = UUID.randomUUID().toString();
        user.userData = json.optJSONObject("userData") != null ? json.getJSONObject("userData") : new JSONObject();
        byEmail.put(email.toLowerCase(), user);
        byToken.put(user.accessToken, user);
        return StandInServer.Reply.json(201, tokens(user));
    }

    /** POST /login {email, password}: 200 {userId, uidt, accessToken, userData}; 401 otherwise. */
    synchronized StandInServer.Reply login(StandInServer.Request request) throws Exception {
        JSONObject json = request.json();
        User user = byEmail.get(json.optString("email").toLowerCase());
        if (user == null || user.password == null || !user.password.equals(json.optString("password"))) {
            return StandInServer.Reply.error(401, "wrong email or password");
        }
        return StandInServer.Reply.json(200, tokens(user).put("userData", user.userData));
    }

    /** PUT /avatar (image, bearer token): 200 {avatarUrl}; GET /avatar/{userId}: the image. */
    synchronized StandInServer.Reply avatar(StandInServer.Request request) throws Exception {
        if ("GET".equals(request.method)) {
            for (User user : byEmail.values()) {
                if (request.path.equals("/avatar/" + user.id) && user.avatar != null) {
                    return new StandInServer.Reply(200, "image/*", user.avatar);
                }
            }
            return StandInServer.Reply.error(404, "no avatar");
        }
        User user = request.token == null ? null : byToken.get(request.token);
        if (user == null) {
            return StandInServer.Reply.error(401, "unknown access token");
        }
        user.avatar = request.body;
        user.userData.put("avatarUrl", "avatar/" + user.id);
        return StandInServer.Reply.json(200, new JSONObject().put("avatarUrl", "avatar/" + user.id));
    }

    /** The avatar stored for the email, or null. */
    public synchronized byte[] getAvatar(String email) {
        User user = byEmail.get(email.toLowerCase());
        return user == null ? null : user.avatar;
    }

    private static JSONObject tokens(User user) throws Exception {
        return new JSONObject().put("userId", user.id).put("uidt", user.uidt).put("accessToken", user.accessToken);
    }
}
