package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

/**
 * Stand-in server paths: the ad config server (issue 4). It knows one ad network, the stand-in
 * "Pangolin" (stubs/java/com/ads/tuyooads/thirdSDK/PangolinSDK.java): the app's network id is the
 * adid that the init request sends, and each policy (the game's ad slot) gets one layer with one
 * network slot named after the adid and the policy.
 */
public class AdRoutes {

    static final String PROVIDER = "Pangolin";

    public static void register(StubServer server) {
        server.route("api/adbox/1.6/init", AdRoutes::init);
        server.route("api/adbox/1.6/load", AdRoutes::load);
        server.route("api/adbox/1.6/reward", AdRoutes::reward);
    }

    /** GET init: timeouts in seconds, the providers with their app ids, and the splash layers. */
    static StubServer.Response init(StubServer.Request request) {
        Map<String, String> params = request.params();
        String adid = params.getOrDefault("adid", "");
        JsonObject provider = new JsonObject();
        provider.addProperty("provider", PROVIDER);
        provider.addProperty("appKey", params.getOrDefault("bundleId", ""));
        JsonObject appParams = new JsonObject();
        appParams.addProperty("appId", adid);
        provider.add("params", appParams);
        JsonArray providers = new JsonArray();
        providers.add(provider);

        JsonObject splash = new JsonObject();
        splash.add("layers", layers(adid, "splash"));

        JsonObject answer = new JsonObject();
        answer.addProperty("initTimeout", 6);
        answer.addProperty("loadTimeout", 10);
        answer.addProperty("countryCode", "CN");
        answer.add("providers", providers);
        answer.add("splash", splash);
        return StubServer.Response.json(answer.toString());
    }

    /** POST load: the layers of the policy that the body's slotId names; none without one. */
    static StubServer.Response load(StubServer.Request request) {
        JsonObject body = JsonParser.parseString(request.body).getAsJsonObject();
        String adid = body.has("adid") ? body.get("adid").getAsString() : "";
        String policy = body.has("slotId") ? body.get("slotId").getAsString() : "";
        JsonObject answer = new JsonObject();
        answer.addProperty("loadParallel", 0);
        answer.add("layers", policy.isEmpty() ? new JsonArray() : layers(adid, policy));
        return StubServer.Response.json(answer.toString());
    }

    /** POST reward: confirms the reward to the user that the body names. */
    static StubServer.Response reward(StubServer.Request request) {
        JsonObject body = JsonParser.parseString(request.body).getAsJsonObject();
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.add("userId", body.get("userId"));
        answer.add("rewardInfo", body.get("rewardInfo"));
        return StubServer.Response.json(answer.toString());
    }

    private static JsonArray layers(String adid, String policy) {
        JsonObject slotParams = new JsonObject();
        slotParams.addProperty("slotId", adid + "-" + policy);
        JsonObject slot = new JsonObject();
        slot.addProperty("provider", PROVIDER);
        slot.addProperty("name", policy);
        slot.add("params", slotParams);
        JsonArray providers = new JsonArray();
        providers.add(slot);
        JsonObject layer = new JsonObject();
        layer.addProperty("priority", 1);
        layer.add("providers", providers);
        JsonArray layers = new JsonArray();
        layers.add(layer);
        return layers;
    }
}
