/*
 * Talks to the server over HTTP: registerUser, loginUser and uploadAvatar each build a request
 * body and a Parser and hand them to send. send runs the request on a pool thread, reads the
 * answer, parses it only for statuses below 400, and posts the outcome to the main looper.
 * onSuccess gets the status and the parsed object; onError gets the status, any exception and the
 * raw answer text. The executor and the baseUrl setting are the only state shared between calls.
 */
package com.dradatro.android.webservice;

import android.os.Handler;
import android.os.Looper;

import at.dradatro.server.comm.resources.data.auth.LoginUserResponse;
import at.dradatro.server.comm.resources.data.auth.RegisterUserResponse;
import at.dradatro.server.comm.resources.data.user.UserData;

import com.dradatro.android.common.util.settings.Setting;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import app.codec.RegisterRequestBody;
import app.codec.ResponseCallback;

/**
 * The app's client of the server: JSON over HTTP on a background thread; the callback runs on the
 * main thread. A request that reaches no server ends in onError with NO_CONNECTION.
 */
public final class Webservice {

    /** The server's base URL (ends with '/'). */
    public static final Setting<String> baseUrl =
            new Setting<>(String.class, "webserviceBaseUrl", "http://localhost:8787/");
    /**
     * Negative, so it cannot clash with a real HTTP status, and below 400, so send routes it to
     * onError.
     */
    public static final int NO_CONNECTION = -500;

    /**
     * A cached pool starts a new thread when none is idle, so concurrent requests do not wait on
     * each other; daemon threads do not keep the JVM alive.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "Webservice");
        thread.setDaemon(true);
        return thread;
    });

    /** Turns a successful answer's JSON into the callback's response. */
    public interface Parser {
        Object parse(JSONObject json) throws JSONException;
    }

    private Webservice() {
    }

    public static void registerUser(RegisterRequestBody body, ResponseCallback callback) {
        // A missing userId, uidt or accessToken makes the parser throw JSONException, which send
        // reports through onError with the server's 2xx status.
        send("POST", "users", null, json(body.json), callback, json -> {
            RegisterUserResponse response = new RegisterUserResponse();
            readTokens(json, response);
            return response;
        });
    }

    public static void loginUser(String email, String password, ResponseCallback callback) {
        JSONObject request = new JSONObject();
        try {
            request.put("email", email).put("password", password);
        } catch (JSONException e) {
            // The checked exception is rethrown unchecked on the caller's thread, not passed to
            // the callback.
            throw new IllegalArgumentException(e);
        }
        send("POST", "login", null, json(request), callback, json -> {
            LoginUserResponse response = new LoginUserResponse();
            readTokens(json, response);
            JSONObject user = json.getJSONObject("userData");
            UserData userData = new UserData();
            // optString without a default gives "" for a missing name, while gender and avatarUrl
            // stay null when absent, and birthday is null unless present.
            userData.setFirstName(user.optString("firstName"));
            userData.setLastName(user.optString("lastName"));
            userData.setGender(user.optString("gender", null));
            userData.setAvatarUrl(user.optString("avatarUrl", null));
            userData.setBirthday(user.has("birthday") ? user.getLong("birthday") : null);
            response.setUserData(userData);
            return response;
        });
    }

    /**
     * Stores the file as the avatar of the user the token belongs to; answers its URL.
     */
    public static void uploadAvatar(String accessToken, File file, ResponseCallback callback) {
        byte[] image;
        try {
            // The whole file is read into memory first; a read failure calls onError with status 0
            // on the caller's thread, not the main thread.
            image = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            callback.onError(0, e, e.getMessage());
            return;
        }
        send("PUT", "avatar", accessToken, image, callback, json -> json.getString("avatarUrl"));
    }

    /**
     * Sends one request to baseUrl + path. body (JSON unless it is a file's bytes) may be null.
     */
    public static void send(final String method, String path, final String accessToken, final byte[] body,
                            final ResponseCallback callback, final Parser parser) {
        final String url = baseUrl.get() + path;
        // Posting through a main-looper Handler makes every callback run on the main thread,
        // whatever thread called send.
        final Handler mainThread = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            // Stays NO_CONNECTION unless a status was read, so a refused connection or timeout
            // reports -500.
            int status = NO_CONNECTION;
            String answer = null;
            Object response = null;
            Exception error = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // Connecting or waiting for data beyond 10 seconds throws an IOException, which
                // ends in onError.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setRequestMethod(method);
                if (accessToken != null) {
                    connection.setRequestProperty("Authorization", "Bearer " + accessToken);
                }
                if (body != null) {
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                }
                int code = connection.getResponseCode();
                // Statuses of 400 and up carry their body on the error stream, which can be null;
                // read turns that into "".
                answer = read(code < 400 ? connection.getInputStream() : connection.getErrorStream());
                // Set only after the body is read, so a failure while reading keeps NO_CONNECTION
                // even though a code arrived.
                status = code;
                if (code < 400) {
                    // An empty or non-object answer throws JSONException here, turning a 2xx into
                    // onError with that status.
                    response = parser.parse(new JSONObject(answer));
                }
            } catch (IOException | JSONException e) {
                error = e;
            }
            final int finalStatus = status;
            final String message = answer;
            final Object result = response;
            final Exception exception = error;
            mainThread.post(() -> {
                // Success needs both no exception and a status below 400; e.g. a 404 gives
                // onError(404, null, body).
                if (exception == null && finalStatus < 400) {
                    callback.onSuccess(finalStatus, result);
                } else {
                    callback.onError(finalStatus, exception, message);
                }
            });
        });
    }

    private static void readTokens(JSONObject json, RegisterUserResponse response) throws JSONException {
        response.setUserId(json.getLong("userId"));
        response.setUidt(json.getString("uidt"));
        response.setAccessToken(json.getString("accessToken"));
    }

    private static byte[] json(JSONObject json) {
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies 4096-byte chunks until read reports the end, then decodes all bytes at once
            // so a UTF-8 character split across chunks stays whole.
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
