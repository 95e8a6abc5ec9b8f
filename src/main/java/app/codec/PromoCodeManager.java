/*
 * Singleton that posts a promo code and the current user id to the web service, and keeps the code
 * in a Setting under redeemedPromoCode once the server accepts it. shouldHidePromoCode is true as
 * soon as any code has been stored. Server replies reach the caller's callback reduced to their
 * message string.
 */
package app.codec;

import android.content.Context;

import com.dradatro.android.common.util.settings.Setting;
import com.dradatro.android.webservice.Webservice;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Redeems promo codes on the server; once one is redeemed the settings entry is hidden.
 */
public final class PromoCodeManager {

    private static PromoCodeManager instance;

    private final Setting<String> redeemedCode = new Setting<>(String.class, "redeemedPromoCode", null);

    private PromoCodeManager() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the context is not
     * used.
     */
    public static synchronized PromoCodeManager getInstance(Context context) {
        if (instance == null) {
            instance = new PromoCodeManager();
        }
        return instance;
    }

    public boolean shouldHidePromoCode() {
        return redeemedCode.get() != null;
    }

    /**
     * Sends the code (with the user, when logged in); the callback hears the server's message.
     */
    public void redeem(final String code, final ResponseCallback callback) {
        JSONObject request = new JSONObject();
        try {
            // With no logged-in user the id is null, and JSONObject.put with a null value removes
            // the key, so the body then has only the code.
            request.put("code", code).put("userId", UserSettings.get().userId.get());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        Webservice.send("POST", "promocode", null, request.toString().getBytes(StandardCharsets.UTF_8),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(int statusCode, Object response) {
                        // The code is stored before the caller is told, so a listener that checks
                        // shouldHidePromoCode already sees it as redeemed.
                        redeemedCode.set(code);
                        callback.onSuccess(statusCode, response);
                    }

                    @Override
                    public void onError(int statusCode, Exception exception, String message) {
                        callback.onError(statusCode, exception, message);
                    }
                }, new Webservice.Parser() {
                    @Override
                    public Object parse(JSONObject json) throws JSONException {
                        return json.getString("message");
                    }
                });
    }
}
