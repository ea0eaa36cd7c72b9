package server;

import org.json.JSONObject;

import java.util.Map;

/**
 * Stand-in server paths: the game SDK's push token, BI log and Xiaomi channel sync (issue 6).
 * Each answer is built from the request: a field the real server needs and the request lacks
 * gets code 1.
 */
class SdkRoutes {

    static void register(StubServer server) {
        // TokenSubmit: the push token in the query of a POST
        server.route("open/v3/push/submitPushToken", r -> {
            Map<String, String> p = r.params();
            if (empty(p, "token", "type", "userId", "authorCode")) {
                return result(1, "missing token, type, userId or authorCode");
            }
            return result(0, "token of " + p.get("type") + " saved for user " + p.get("userId"));
        });
        // LogManager: one BI event per form post (id, data)
        server.route("bilog/report", r -> {
            Map<String, String> p = r.params();
            if (empty(p, "id")) {
                return result(1, "missing id");
            }
            return result(0, "event " + p.get("id") + " received");
        });
        // Xiaomi real-name verify: sync the channel user's state
        server.route("open/v6/user/update/sync/channel/xiaomi", r -> {
            Map<String, String> p = r.params();
            if (empty(p, "xiaomi_uid", "xiaomi_session")) {
                return result(1, "missing xiaomi_uid or xiaomi_session");
            }
            return result(0, "xiaomi user " + p.get("xiaomi_uid") + " synced");
        });
    }

    private static boolean empty(Map<String, String> params, String... keys) {
        for (String key : keys) {
            String value = params.get(key);
            if (value == null || value.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static StubServer.Response result(int code, String info) throws Exception {
        return StubServer.Response.json(new JSONObject().put("result",
                new JSONObject().put("code", code).put("info", info)).toString());
    }
}
