/*
 * Stand-in for the maker's promo code service (a part of the web server stand-in, StandInServer): the codes and how
 * often each may still be redeemed, in memory. POST /promocode {"code", "userId"} redeems one use of the code.
 */
package at.dradatro.server;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PromoCodes implements StandInServer.Route {

    private final Map<String, Integer> usesLeft = new ConcurrentHashMap<>();

    public void add(String code, int uses) {
        usesLeft.put(code, uses);
    }

    @Override
    public synchronized StandInServer.Reply handle(StandInServer.Request request) throws Exception {
        String code = request.json().getString("code");
        Integer uses = usesLeft.get(code);
        if (uses == null || uses <= 0) {
            return StandInServer.Reply.error(404, "invalid promo code");
        }
        usesLeft.put(code, uses - 1);
        return StandInServer.Reply.json(200, new JSONObject().put("message", "Promo code " + code + " redeemed."));
    }
}
