package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in server paths: profile, friends, rank and LBS (issue 9). It stands in for the game's
 * social server: each user's profile, friends, pending friend requests and last reported
 * position are kept in memory (of a picture only its address), keyed by the userId that every request carries. A user is known
 * once it has sent a request or been named as a friend. Replies are {"result":{"code":0,...}}.
 * An upload that carries no picture gets an empty reply. It also serves the forum and customer-service pages.
 */
public class SocialRoutes {

    private static final String[] PROFILE = {"name", "truename", "address", "idcardno", "phonenumber", "sex", "sdk", "purl"};

    private static final Map<String, JsonObject> profiles = new ConcurrentHashMap<>();
    private static final AtomicInteger uploads = new AtomicInteger();
    private static final Map<String, Set<String>> friends = new ConcurrentHashMap<>();
    private static final Map<String, Set<String>> requests = new ConcurrentHashMap<>();
    private static final Map<String, double[]> positions = new ConcurrentHashMap<>();

    public static void register(StubServer server) {
        server.route("open/v3/user/setUserInfo", r -> setUserInfo(r.params()));
        server.route("open/v3/user/getUserInfo", r -> ok(profile(r.params().get("userId"))));
        server.route("open/v3/user/setHeadUrl", r -> setHeadUrl(r.params()));
        server.route("open/v3/user/uploadHead", r -> upload(r, "head"));
        server.route("open/v3/user/uploadLifePic", r -> upload(r, "life"));
        server.route("open/v3/user/reportLBS", r -> reportLBS(r.params()));
        server.route("open/v3/friend/add", r -> friendAdd(r.params()));
        server.route("open/v3/friend/del", r -> friendDel(r.params()));
        server.route("open/v3/friend/verify", r -> friendVerify(r.params()));
        server.route("open/v3/friend/list", r -> list(r.params(), friends));
        server.route("open/v3/friend/requestList", r -> list(r.params(), requests));
        server.route("open/v3/friend/nearby", r -> nearby(r.params()));
        server.route("open/v3/friend/contacts", r -> contacts(r, false));
        server.route("open/v3/friend/invite", r -> contacts(r, true));
        server.route("open/v3/rank/get", r -> rank(r.params()));
        // the pages that showForum and showCustomerService open in the device's browser
        server.route("forum", r -> page("论坛"));
        server.route("service", r -> page("客服"));
    }

    private static StubServer.Response page(String title) {
        String html = "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>";
        return new StubServer.Response(200, "text/html; charset=utf-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private static StubServer.Response setUserInfo(Map<String, String> p) {
        String user = p.get("userId");
        String id = p.getOrDefault("idcardno", "");
        if (!id.isEmpty() && !id.matches("\\d{17}[\\dXx]")) {
            return error(1, "身份证号格式错误");
        }
        JsonObject profile = profile(user);
        for (String key : PROFILE) {
            if (p.containsKey(key) && !"purl".equals(key)) {
                if ("sex".equals(key)) {
                    profile.addProperty(key, number(p.get(key)));
                } else {
                    profile.addProperty(key, p.get(key));
                }
            }
        }
        return ok(profile);
    }

    private static StubServer.Response setHeadUrl(Map<String, String> p) {
        String url = p.getOrDefault("purl", "");
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return error(1, "头像地址无效");
        }
        JsonObject profile = profile(p.get("userId"));
        profile.addProperty("purl", url);
        return ok(profile);
    }

    /** Counts the picture and names its address; a head upload answers the profile with its new purl. */
    private static StubServer.Response upload(StubServer.Request r, String kind) {
        Map<String, String> p = new java.util.LinkedHashMap<>();
        StubServer.parseForm(r.query, p);
        if (r.body == null || r.body.isEmpty()) {
            return StubServer.Response.json("");
        }
        String user = p.get("userId");
        String url = StubServer.ADDRESS + "open/v3/user/pic/" + kind + "_" + user + "_" + uploads.incrementAndGet() + ".jpg";
        if ("head".equals(kind)) {
            JsonObject profile = profile(user);
            profile.addProperty("purl", url);
            return ok(profile);
        }
        JsonObject result = new JsonObject();
        result.addProperty("url", url);
        return ok(result);
    }

    private static StubServer.Response reportLBS(Map<String, String> p) {
        try {
            double lat = Double.parseDouble(p.get("latitude"));
            double lng = Double.parseDouble(p.get("longitude"));
            profile(p.get("userId"));
            positions.put(p.get("userId"), new double[]{lat, lng});
            return ok(new JsonObject());
        } catch (RuntimeException e) {
            return error(1, "位置无效");
        }
    }

    /** The friend shows in the caller's list at once; the friend gets a request to verify. */
    private static StubServer.Response friendAdd(Map<String, String> p) {
        String user = p.get("userId");
        String friend = p.getOrDefault("friendId", "");
        if (friend.isEmpty() || friend.equals(user)) {
            return error(1, "不能添加该用户为好友");
        }
        profile(user);
        profile(friend);
        set(friends, user).add(friend);
        if (!set(friends, friend).contains(user)) {
            set(requests, friend).add(user);
        }
        return ok(new JsonObject());
    }

    private static StubServer.Response friendDel(Map<String, String> p) {
        String user = p.get("userId");
        String friend = p.getOrDefault("friendId", "");
        if (!set(friends, user).remove(friend)) {
            return error(1, "该用户不是好友");
        }
        set(friends, friend).remove(user);
        set(requests, user).remove(friend);
        return ok(new JsonObject());
    }

    private static StubServer.Response friendVerify(Map<String, String> p) {
        String user = p.get("userId");
        String friend = p.getOrDefault("friendId", "");
        if (!set(requests, user).remove(friend)) {
            return error(1, "没有该好友请求");
        }
        if ("1".equals(p.get("isAgree"))) {
            set(friends, user).add(friend);
        } else {
            set(friends, friend).remove(user);
        }
        return ok(new JsonObject());
    }

    private static StubServer.Response list(Map<String, String> p, Map<String, Set<String>> of) {
        JsonArray data = new JsonArray();
        List<String> ids = new ArrayList<>(set(of, p.get("userId")));
        Collections.sort(ids);
        for (String id : ids) {
            data.add(brief(id));
        }
        return data(data, null);
    }

    /** Other users with a reported position, nearest first, with their distance in km. */
    private static StubServer.Response nearby(Map<String, String> p) {
        String user = p.get("userId");
        double[] here = positions.get(user);
        if (here == null) {
            return error(1, "请先上报位置");
        }
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<String, double[]> e : positions.entrySet()) {
            if (!e.getKey().equals(user)) {
                JsonObject o = brief(e.getKey());
                o.addProperty("distance", Math.round(km(here, e.getValue()) * 1000) / 1000.0);
                list.add(o);
            }
        }
        list.sort(Comparator.comparingDouble(o -> o.get("distance").getAsDouble()));
        JsonArray data = new JsonArray();
        list.forEach(data::add);
        return data(data, null);
    }

    /** Contacts whose phone is a known user's (contacts), or the others with an invitation SMS (invite). */
    private static StubServer.Response contacts(StubServer.Request r, boolean invite) {
        JsonElement body = JsonParser.parseString(r.body == null || r.body.isEmpty() ? "[]" : r.body);
        if (!body.isJsonArray()) {
            return error(1, "通讯录格式错误");
        }
        String user = r.params().get("userId");
        profile(user);
        JsonArray data = new JsonArray();
        for (JsonElement e : body.getAsJsonArray()) {
            JsonObject contact = e.getAsJsonObject();
            String phone = contact.has("phone") ? contact.get("phone").getAsString().replaceAll("[^\\d]", "") : "";
            String player = null;
            for (Map.Entry<String, JsonObject> u : profiles.entrySet()) {
                if (!phone.isEmpty() && phone.equals(u.getValue().get("phonenumber").getAsString()) && !u.getKey().equals(user)) {
                    player = u.getKey();
                }
            }
            if (invite == (player == null)) {
                JsonObject o = player == null ? new JsonObject() : brief(player);
                o.addProperty("contactName", contact.has("name") ? contact.get("name").getAsString() : "");
                o.addProperty("phone", phone);
                data.add(o);
            }
        }
        String sms = invite ? "你的好友" + profile(user).get("name").getAsString() + "（ID:" + user + "）邀请你一起打麻将" : "";
        return data(data, sms);
    }

    /** The known users (type "friend": the caller and its friends), most friends first, then by userId. */
    private static StubServer.Response rank(Map<String, String> p) {
        int top;
        try {
            top = Integer.parseInt(p.getOrDefault("topCount", ""));
        } catch (NumberFormatException e) {
            return error(1, "topCount无效");
        }
        String user = p.get("userId");
        profile(user);
        List<String> ids = new ArrayList<>();
        if ("friend".equals(p.get("type"))) {
            ids.add(user);
            ids.addAll(set(friends, user));
        } else {
            ids.addAll(profiles.keySet());
        }
        ids.sort(Comparator.comparingInt((String id) -> -set(friends, id).size()).thenComparing(id -> id));
        JsonArray list = new JsonArray();
        for (int i = 0; i < ids.size() && i < top; i++) {
            JsonObject o = brief(ids.get(i));
            o.addProperty("rank", i + 1);
            o.addProperty("score", set(friends, ids.get(i)).size());
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.addProperty("type", p.get("type"));
        data.addProperty("rankName", p.get("rankName"));
        data.add("list", list);
        JsonObject result = new JsonObject();
        result.add("data", data);
        return ok(result);
    }

    private static JsonObject profile(String user) {
        return profiles.computeIfAbsent(user == null ? "" : user, id -> {
            JsonObject o = new JsonObject();
            o.addProperty("userId", id);
            o.addProperty("name", "玩家" + id);
            o.addProperty("sex", 0);
            o.addProperty("phonenumber", "");
            o.addProperty("purl", "");
            return o;
        });
    }

    private static JsonObject brief(String user) {
        JsonObject profile = profile(user);
        JsonObject o = new JsonObject();
        o.addProperty("userId", user);
        o.add("name", profile.get("name"));
        o.add("purl", profile.get("purl"));
        return o;
    }

    private static Set<String> set(Map<String, Set<String>> map, String user) {
        return map.computeIfAbsent(user == null ? "" : user, id -> ConcurrentHashMap.newKeySet());
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double km(double[] a, double[] b) {
        double la1 = Math.toRadians(a[0]), la2 = Math.toRadians(b[0]);
        double d = Math.sin((la2 - la1) / 2) * Math.sin((la2 - la1) / 2)
                + Math.cos(la1) * Math.cos(la2) * Math.sin(Math.toRadians(b[1] - a[1]) / 2) * Math.sin(Math.toRadians(b[1] - a[1]) / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(d), Math.sqrt(1 - d));
    }

    private static StubServer.Response data(JsonArray data, String sms) {
        JsonObject result = new JsonObject();
        result.add("data", data);
        if (sms != null) {
            result.addProperty("sms", sms);
        }
        return ok(result);
    }

    private static StubServer.Response ok(JsonObject fields) {
        JsonObject result = fields.deepCopy();
        result.addProperty("code", 0);
        result.addProperty("info", "ok");
        JsonObject reply = new JsonObject();
        reply.add("result", result);
        return StubServer.Response.json(reply.toString());
    }

    private static StubServer.Response error(int code, String info) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("info", info);
        JsonObject reply = new JsonObject();
        reply.add("result", result);
        return StubServer.Response.json(reply.toString());
    }
}
