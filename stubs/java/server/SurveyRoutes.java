package server;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in server paths: the anti-addiction API and its BI log (issue 5). The real-name check
 * accepts a well-formed 18-digit identity number (birth date and check digit) and a name, and
 * remembers it per user; the MQTT peer (MqttPushServer, started here) pushes that user's status.
 */
class SurveyRoutes {

    /** user id -> [identity number, name] of a passed verification. */
    private static final Map<String, String[]> verified = new ConcurrentHashMap<>();

    static void register(final StubServer server) {
        server.route("anti-addiction/v1/user/authentication.json", new StubServer.Route() {
            @Override
            public StubServer.Response answer(StubServer.Request request) throws Exception {
                Map<String, String> p = request.params();
                String user = p.get("user_id");
                JSONObject answer = check(p.get("citizen_id"), p.get("citizen_name"));
                if (answer == null && verified.containsKey(user)) {
                    answer = error(304, "user is already verified");
                }
                return done(user, p.get("citizen_id"), p.get("citizen_name"), answer);
            }
        });
        server.route("anti-addiction/v1/user/authentication/update.json", new StubServer.Route() {
            @Override
            public StubServer.Response answer(StubServer.Request request) throws Exception {
                Map<String, String> p = request.params();
                String user = p.get("user_id");
                String[] old = verified.get(user);
                JSONObject answer = check(p.get("citizen_id"), p.get("citizen_name"));
                if (answer == null && (old == null || !old[0].equals(p.get("old_citizen_id")) || !old[1].equals(p.get("old_citizen_name")))) {
                    answer = error(303, "old citizen_id and citizen_name don't match the verified ones");
                }
                return done(user, p.get("citizen_id"), p.get("citizen_name"), answer);
            }
        });
        // The SDK's BI log: kept, nothing to answer.
        server.route("api/bilog5/text", new StubServer.Route() {
            @Override
            public StubServer.Response answer(StubServer.Request request) {
                return StubServer.Response.json("{\"code\":0}");
            }
        });
        MqttPushServer.start(server);
    }

    private static StubServer.Response done(String user, String id, String name, JSONObject answer) throws JSONException {
        if (answer == null) {
            verified.put(user, new String[]{id, name});
            answer = status(user, 0).put("code", 0).put("error", "");
            MqttPushServer.get().pushStatus(user);
        }
        return StubServer.Response.json(answer.toString());
    }

    /** Null when the identity number and the name are well-formed, else the error answer. */
    private static JSONObject check(String id, String name) throws JSONException {
        if (id == null || !id.matches("[0-9]{17}[0-9Xx]") || birth(id) == null || id.toUpperCase().charAt(17) != checkDigit(id)) {
            return error(301, "citizen_id is not a valid identity number");
        }
        if (name == null || name.trim().length() < 2) {
            return error(302, "citizen_name is empty or too short");
        }
        return null;
    }

    private static JSONObject error(int code, String info) throws JSONException {
        return new JSONObject().put("code", code).put("error", info);
    }

    /** ISO 7064 MOD 11-2 check character of an 18-digit identity number. */
    private static char checkDigit(String id) {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        return "10X98765432".charAt(sum % 11);
    }

    private static LocalDate birth(String id) {
        try {
            return LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** The user's survey status as the push and refresh carry it. */
    static JSONObject status(String user, long loginTime) {
        String[] identity = user == null ? null : verified.get(user);
        boolean adult = identity != null && !birth(identity[0]).plusYears(18).isAfter(LocalDate.now());
        try {
            return new JSONObject()
                    .put("verified", identity != null)
                    .put("is_adult", adult)
                    .put("is_limited", identity == null)
                    .put("allow_charge", adult)
                    .put("online_time", loginTime == 0 ? 0 : (System.currentTimeMillis() - loginTime) / 1000);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
