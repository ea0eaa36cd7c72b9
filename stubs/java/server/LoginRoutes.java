package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in server paths: the account paths of the game SDK server (issue 7). Every answer is built
 * from the request and from the accounts that earlier requests made:
 * - a guest is a user made from its device id; every login hands out a token that logs in that user;
 * - an SMS code is the last four digits of the mobile number (there is no SMS gateway here);
 * - a one-key SMS order counts as arrived when it is first checked, for the same reason;
 * - a third-party identity belongs to the account that binds it last;
 * - an account whose password is "123456" is asked to change it (code 19), an unknown token gets
 *   code 17, a wrong password or SMS code gets code 1.
 */
class LoginRoutes {

    static final String WEAK_PASSWORD = "123456";

    static class User {
        int userId;
        String userName;
        String password;
        String mobile = "";
        String snsId = "";
        String deviceId = "";
    }

    private static final Map<Integer, User> users = new LinkedHashMap<>();
    private static final Map<String, Integer> tokens = new LinkedHashMap<>();
    private static final Map<String, Integer> bindOrders = new LinkedHashMap<>();
    private static int nextUserId = 20000;
    private static int nextToken = 1;

    static void register(StubServer server) {
        String v4 = "open/v4/user/";
        String v6 = "open/v6/user/";
        server.route(v4 + "getLoginType", LoginRoutes::loginType);
        server.route(v4 + "createGuest", r -> token(guest(r.params().get("deviceId"))));
        server.route(v4 + "loginByToken", r -> loginByToken(r));
        server.route(v4 + "checkPassword", LoginRoutes::checkPassword);
        server.route(v4 + "bindByTyID", LoginRoutes::bindByTyId);
        server.route(v4 + "sendSmsVerifyCode", LoginRoutes::sendSmsCode);
        server.route(v4 + "checkSmsVerifyCode", LoginRoutes::checkSmsVerifyCode);
        server.route(v4 + "changePassword", LoginRoutes::changePassword);
        server.route(v4 + "listUser", LoginRoutes::listUser);
        server.route(v4 + "getSmsBindCode", r -> smsOrder(null));
        server.route(v4 + "getGuestBindCode", LoginRoutes::guestBindCode);
        server.route(v4 + "checkSmsBindCode", LoginRoutes::checkSmsBind);
        server.route(v6 + "sendSmsCode", LoginRoutes::sendSmsCode);
        server.route(v6 + "unbindMobile", LoginRoutes::exchangeMobile);
        server.route(v6 + "accountInfoCheck", LoginRoutes::accountInfoCheck);
        server.route(v6 + "accountExistCheck", LoginRoutes::accountExistCheck);
        server.route(v6 + "deviceAccountExistCheck", LoginRoutes::deviceExistCheck);
        server.route(v6 + "bindBySnsId", LoginRoutes::bindBySnsId);
        server.route(v6 + "LoginBySnsId", r -> login(snsUser(decoded(r.params().get("snsId"))), r));
        server.route("open/v3/user/processSnsId", r -> login(snsUser(decoded(r.params().get("snsId"))), r));
        // the report server: GET / with act=api.reportUser; any other unknown path stays 404
        server.route("", LoginRoutes::reportUser);
    }

    private static StubServer.Response reportUser(StubServer.Request r) throws Exception {
        Map<String, String> p = r.params();
        if (!r.path.isEmpty() || !"api.reportUser".equals(p.get("act"))) {
            return StubServer.Response.status(404);
        }
        String accused = p.get("accused_userid");
        if (accused == null || accused.isEmpty() || accused.equals(p.get("userid"))) {
            return fail(1, "举报对象不合法");
        }
        return ok(new JSONObject().put("accused_userid", accused));
    }

    /**
     * These two paths get the identity DES-encoded and in Base64; the native DES of this machine's
     * game stand-in hands the bytes back unchanged, so Base64 alone is undone here.
     */
    static String decoded(String snsId) {
        try {
            return new String(Base64.getMimeDecoder().decode(snsId), StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            return snsId;
        }
    }

    /** The SMS code that the stand-in "sends" to this mobile. */
    static String smsCode(String mobile) {
        return mobile.length() <= 4 ? mobile : mobile.substring(mobile.length() - 4);
    }

    private static StubServer.Response loginType(StubServer.Request r) throws Exception {
        JSONArray sdks = new JSONArray();
        String names = r.params().getOrDefault("clientSdk", "");
        for (String name : names.split(",")) {
            if (!name.isEmpty()) {
                sdks.put(new JSONObject().put("name", name).put("label", name).put("force", false));
            }
        }
        JSONObject config = new JSONObject().put("sdks", sdks).put("account", true).put("local", true)
                .put("single", false).put("lotteries", false).put("forceLogin", "").put("tips", "");
        return ok(new JSONObject().put("config", config));
    }

    private static synchronized User guest(String deviceId) {
        String id = deviceId == null ? "" : deviceId;
        for (User user : users.values()) {
            if (user.deviceId.equals(id)) {
                return user;
            }
        }
        User user = newUser("guest" + Math.floorMod(id.hashCode(), 1000000));
        user.deviceId = id;
        user.password = "g" + Math.floorMod(id.hashCode() * 31 + 7, 100000000);
        return user;
    }

    private static synchronized User newUser(String name) {
        User user = new User();
        user.userId = nextUserId++;
        user.userName = name;
        user.password = "p" + user.userId;
        users.put(user.userId, user);
        return user;
    }

    private static synchronized User byToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    private static synchronized User byId(String id) {
        return id != null && id.matches("\\d+") ? users.get(Integer.valueOf(id)) : null;
    }

    private static synchronized User byMobile(String mobile) {
        for (User user : users.values()) {
            if (!user.mobile.isEmpty() && user.mobile.equals(mobile)) {
                return user;
            }
        }
        return null;
    }

    private static synchronized User snsUser(String snsId) {
        if (snsId == null || snsId.isEmpty()) {
            return null;
        }
        for (User user : users.values()) {
            if (user.snsId.equals(snsId)) {
                return user;
            }
        }
        User user = newUser("sns" + digits(snsId));
        user.snsId = snsId;
        return user;
    }

    private static String digits(String text) {
        return String.valueOf(Math.floorMod(text.hashCode(), 1000000));
    }

    private static synchronized String issueToken(User user) {
        String token = "tk" + user.userId + "x" + (nextToken++);
        tokens.put(token, user.userId);
        return token;
    }

    private static StubServer.Response token(User user) throws Exception {
        return ok(new JSONObject().put("token", issueToken(user)).put("userId", user.userId));
    }

    private static JSONObject userJson(User user) throws Exception {
        return new JSONObject().put("userId", user.userId).put("userName", user.userName)
                .put("mobile", user.mobile).put("token", issueToken(user));
    }

    private static StubServer.Response login(User user, StubServer.Request r) throws Exception {
        if (user == null) {
            return fail(1, "参数校验失败");
        }
        JSONObject result = userJson(user).put("appId", r.params().getOrDefault("appId", "")).put("userPwd", user.password).put("snsId", user.snsId)
                .put("authorCode", "ac" + user.userId).put("jwttoken", "jwt." + user.userId).put("isCreate", 0);
        return ok(result);
    }

    private static StubServer.Response loginByToken(StubServer.Request r) throws Exception {
        User user = byToken(r.params().get("token"));
        if (user == null) {
            return fail(17, "token失效");
        }
        if (WEAK_PASSWORD.equals(user.password)) {
            return fail(19, "密码过于简单，请修改密码后再登录");
        }
        return login(user, r);
    }

    private static StubServer.Response checkPassword(StubServer.Request r) throws Exception {
        Map<String, String> p = r.params();
        User user = byMobile(p.get("mobile"));
        if (user == null) {
            user = byId(p.get("userId"));
        }
        if (user == null || !user.password.equals(p.get("password"))) {
            return fail(1, "账号或密码错误");
        }
        return token(user);
    }

    private static StubServer.Response bindByTyId(StubServer.Request r) throws Exception {
        Map<String, String> p = r.params();
        User user = byId(p.get("alritraId"));
        if (user == null || !user.password.equals(p.get("passwd"))) {
            return fail(1, "账号或密码错误");
        }
        return token(user);
    }

    private static StubServer.Response sendSmsCode(StubServer.Request r) throws Exception {
        String mobile = r.params().getOrDefault("mobile", "");
        if (!mobile.matches("1\\d{10}")) {
            return fail(1, "手机号格式错误");
        }
        return ok(new JSONObject().put("info", "验证码已发送"));
    }

    private static boolean codeOk(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "");
        return mobile.matches("1\\d{10}") && smsCode(mobile).equals(p.get("vcode"));
    }

    private static StubServer.Response checkSmsVerifyCode(StubServer.Request r) throws Exception {
        Map<String, String> p = r.params();
        if (!codeOk(p)) {
            return fail(1, "验证码错误");
        }
        User user = byMobile(p.get("mobile"));
        if (user == null) {
            user = newUser("m" + p.get("mobile"));
            user.mobile = p.get("mobile");
        }
        return token(user);
    }

    private static StubServer.Response changePassword(StubServer.Request r) throws Exception {
        Map<String, String> p = r.params();
        User user = byMobile(p.get("mobile"));
        if (!codeOk(p) || user == null) {
            return fail(1, "验证码错误");
        }
        String password = p.getOrDefault("password", "");
        if (password.length() < 6) {
            return fail(1, "密码至少6位");
        }
        user.password = password;
        return token(user);
    }

    private static StubServer.Response listUser(StubServer.Request r) throws Exception {
        User user = byToken(r.params().get("token"));
        if (user == null) {
            return fail(17, "token失效");
        }
        return ok(new JSONObject().put("userList", sameMobile(user.mobile, user)));
    }

    private static synchronized JSONArray sameMobile(String mobile, User self) throws Exception {
        JSONArray list = new JSONArray();
        for (User user : users.values()) {
            if (user == self || (!mobile.isEmpty() && user.mobile.equals(mobile))) {
                list.put(userJson(user));
            }
        }
        return list;
    }

    private static synchronized StubServer.Response smsOrder(User user) throws Exception {
        String order = "bo" + (nextToken++);
        bindOrders.put(order, user == null ? 0 : user.userId);
        return ok(new JSONObject().put("port", "106900001234").put("sms", "TYBIND " + order).put("bindOrderId", order));
    }

    private static StubServer.Response guestBindCode(StubServer.Request r) throws Exception {
        User user = byToken(r.params().get("token"));
        if (user == null) {
            return fail(17, "token失效");
        }
        return smsOrder(user);
    }

    private static StubServer.Response checkSmsBind(StubServer.Request r) throws Exception {
        String order = r.params().getOrDefault("bindOrderId", "");
        User user;
        synchronized (LoginRoutes.class) {
            Integer id = bindOrders.remove(order);
            if (id == null) {
                return fail(1, "未收到短信");
            }
            // the SMS came from this phone: its number stands for the account's mobile from now on
            user = id == 0 ? newUser("sms" + digits(order)) : users.get(id);
            user.mobile = "1390000" + String.format("%04d", user.userId % 10000);
        }
        return token(user);
    }

    private static StubServer.Response exchangeMobile(StubServer.Request r) throws Exception {
        Map<String, String> p = r.params();
        User user = byId(p.get("userId"));
        if (user == null || !user.password.equals(p.get("passwd"))) {
            return fail(1, "账号或密码错误");
        }
        if (!codeOk(p)) {
            return fail(1, "验证码错误");
        }
        user.mobile = p.get("mobile");
        return ok(new JSONObject().put("info", "换绑成功").put("userList", sameMobile(user.mobile, user)));
    }

    private static StubServer.Response accountInfoCheck(StubServer.Request r) throws Exception {
        Map<String, String> p = r.params();
        User user = byId(p.get("userId"));
        if (user == null || !user.mobile.equals(p.get("mobile"))) {
            return fail(1, "账号与手机号不符");
        }
        return ok(new JSONObject().put("userId", user.userId));
    }

    private static synchronized StubServer.Response accountExistCheck(StubServer.Request r) throws Exception {
        String snsId = r.params().getOrDefault("snsId", "");
        for (User user : users.values()) {
            if (!snsId.isEmpty() && user.snsId.equals(snsId)) {
                return ok(new JSONObject().put("exist", 1).put("userId", user.userId));
            }
        }
        return ok(new JSONObject().put("exist", 0));
    }

    private static synchronized StubServer.Response deviceExistCheck(StubServer.Request r) throws Exception {
        String deviceId = r.params().getOrDefault("deviceId", "");
        for (User user : users.values()) {
            if (!deviceId.isEmpty() && user.deviceId.equals(deviceId)) {
                return ok(new JSONObject().put("exist", 1).put("userId", user.userId));
            }
        }
        return ok(new JSONObject().put("exist", 0));
    }

    private static StubServer.Response bindBySnsId(StubServer.Request r) throws Exception {
        Map<String, String> p = r.params();
        String snsId = p.getOrDefault("snsId", "");
        User user = byId(p.get("userId"));
        if (user == null || !user.password.equals(p.get("passwd"))) {
            return fail(1, "账号或密码错误");
        }
        if (snsId.isEmpty()) {
            return fail(1, "参数校验失败");
        }
        // the identity moves to this account
        synchronized (LoginRoutes.class) {
            for (User other : users.values()) {
                if (other.snsId.equals(snsId)) {
                    other.snsId = "";
                }
            }
            user.snsId = snsId;
        }
        return login(user, r);
    }

    private static StubServer.Response ok(JSONObject result) throws Exception {
        result.put("code", 0);
        if (!result.has("info")) {
            result.put("info", "成功");
        }
        return StubServer.Response.json(new JSONObject().put("result", result).toString());
    }

    private static StubServer.Response fail(int code, String info) throws Exception {
        return StubServer.Response.json(new JSONObject().put("result",
                new JSONObject().put("code", code).put("info", info)).toString());
    }
}
