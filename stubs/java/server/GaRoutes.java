package server;

import org.json.JSONArray;
import org.json.JSONObject;

/** Stand-in server paths: the GA collector and the ad BI report (issue 3). */
class GaRoutes {

    static void register(StubServer server) {
        // The ad BI report (TyReport): one JSON event per post; the answer echoes its event id.
        server.route("api/bilog5/report", request -> {
            JSONObject event = new JSONObject(request.body);
            return StubServer.Response.json(new JSONObject().put("code", 0)
                    .put("event_id", event.opt("event_id")).toString());
        });
        // The GA collector (AnalyticsMessages): a JSON array of events; the answer counts them.
        server.route("ga/collect", request -> {
            JSONArray events = new JSONArray(request.body);
            return StubServer.Response.json(new JSONObject().put("code", 0)
                    .put("count", events.length()).toString());
        });
    }
}
