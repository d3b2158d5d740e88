package com.calmeno.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The account routes of the API server stand-in (see ApiServer): the requests of the app's
 * UserRequestManager under /account/. Answers are computed from the request, the users, rooms and
 * smsCodes of stubs/servers/data/api.json, and the changes kept in that loaded data. Code "100"
 * is success. A request names its account by username/password (or userName/password), or by
 * uname/upass.
 */
final class AccountRoutes {

    private static final List<String> feedback = new ArrayList<>();

    private AccountRoutes() {
    }

    static void add(JsonObject data) {
        ApiServer.route("/account/login", p -> {
            JsonObject user = account(data, p);
            return user == null ? ApiServer.map("status", 0, "message", "wrong username or password")
                    : ApiServer.map("status", 1, "uid", s(user, "uid"), "accessToken", token(user),
                    "expiresTime", ApiServer.now() + WEEK, "mobile", s(user, "phone"), "message", "logged in");
        });
        ApiServer.route("/account/phoneLogin", p -> {
            JsonObject user = ApiServer.user("phone", p.get("phone"));
            if (user == null || empty(p.get("validate"))) {
                return ApiServer.map("success", false, "code", "101", "message", "captcha not passed or phone unknown");
            }
            return ApiServer.map("success", true, "code", "100", "uid", s(user, "uid"), "userId", s(user, "uid"),
                    "accessToken", token(user), "expiresTime", ApiServer.now() + WEEK, "mobile", s(user, "phone"),
                    "message", "logged in");
        });
        ApiServer.route("/account/captchaLogin", p -> ApiServer.user("phone", p.get("phone")) != null
                && s(data.get("smsCodes"), p.get("phone")).equals(p.get("vcode"))
                ? ok("logged in") : fail("wrong verification code"));
        ApiServer.route("/account/socialLogin", p -> ApiServer.map("status", account(data, p) == null ? 0 : 1));
        ApiServer.route("/account/settings", p -> {
            JsonObject user = account(data, p);
            if (user == null) {
                return ApiServer.map();
            }
            if (!empty(p.get("type"))) {
                child(user, "settings").addProperty(p.get("type"), p.get("other"));
            }
            return ApiServer.map("uid", s(user, "uid"), "access_token", token(user),
                    "expires_time", ApiServer.now() + WEEK, "mobile", s(user, "phone"));
        });
        ApiServer.route("/account/bind", p -> change(data, p, user -> {
            JsonObject binds = child(user, "binds");
            if (empty(p.get("type")) || binds.has(p.get("type"))) {
                return ApiServer.map("code", "102", "message", "already bound or no type");
            }
            binds.addProperty(p.get("type"), p.get("other"));
            return ok("bound");
        }));
        ApiServer.route("/account/unbind", p -> change(data, p, user -> child(user, "binds")
                .remove(String.valueOf(p.get("type"))) != null ? ok("unbound")
                : ApiServer.map("code", "102", "message", "not bound")));
        ApiServer.route("/account/bindPhone", p -> change(data, p, user -> {
            if (empty(p.get("tel")) || !s(data.get("smsCodes"), p.get("tel")).equals(p.get("vcode"))) {
                return fail("wrong verification code");
            }
            user.addProperty("phone", p.get("tel"));
            return ok("phone bound");
        }));
        ApiServer.route("/account/update", p -> change(data, p, user -> {
            set(user, "phone", p.get("tel"));
            set(user, "nickname", p.get("other"));
            return ok("updated");
        }));
        ApiServer.route("/account/avatar", p -> {
            JsonObject user = account(data, p);
            if (user == null) {
                return fail("wrong username or password");
            }
            set(user, "avatar", p.get("photo"));
            return ApiServer.map("code", "100", "data", profile(data, user));
        });
        ApiServer.route("/account/email", p -> change(data, p, user -> {
            if (empty(p.get("email")) || !String.valueOf(p.get("password")).equals(p.get("repassword"))) {
                return fail("the passwords differ or no email");
            }
            user.addProperty("email", p.get("email"));
            return ok("email changed");
        }));
        ApiServer.route("/account/session", p -> change(data, p, user -> ok(s(user, "uid"))));
        ApiServer.route("/account/sessionDetail", p -> change(data, p, user -> {
            set(user, "nickname", p.get("nickname"));
            return ok(s(user, "nickname"));
        }));
        ApiServer.route("/account/records", p -> change(data, p, user -> list(rooms(data, p.get("userIDs"), false))));
        ApiServer.route("/account/simpleList", p -> list(rooms(data, p.get("userIDs"), "live".equals(p.get("type")))));
        ApiServer.route("/account/follows", p -> change(data, p, user -> list(items(data, user, "follows"))));
        ApiServer.route("/account/fans", p -> change(data, p, user -> {
            List<Object> fans = fans(data, user);
            int limit = empty(p.get("limit")) ? fans.size()
                    : Math.min(fans.size(), Integer.parseInt(p.get("limit")));
            return list(fans.subList(0, limit));
        }));
        ApiServer.route("/account/history", p -> change(data, p, user -> list(items(data, user, "history"))));
        ApiServer.route("/account/page", p -> change(data, p, user -> {
            List<Object> all = items(data, user, p.get("type"));
            int page = empty(p.get("value")) ? 1 : Math.max(1, Integer.parseInt(p.get("value")));
            int from = Math.min(all.size(), (page - 1) * PAGE);
            return list(all.subList(from, Math.min(all.size(), from + PAGE)));
        }));
        ApiServer.route("/account/page/remove", p -> change(data, p, user -> {
            boolean removed;
            if ("history".equals(p.get("type"))) {
                List<String> history = ApiServer.history(s(user, "uid"));
                synchronized (history) {
                    removed = history.remove(p.get("id"));
                }
            } else {
                removed = user.has("follows")
                        && user.getAsJsonArray("follows").remove(new JsonPrimitive(String.valueOf(p.get("id"))));
            }
            return removed ? ok("removed") : ApiServer.map("code", "102", "message", "not in the list");
        }));
        ApiServer.route("/account/feedback", p -> {
            if (empty(p.get("fbDetail"))) {
                return fail("please describe the problem");
            }
            synchronized (feedback) {
                feedback.add(p.get("userName") + ": " + p.get("fbTitle") + ": " + p.get("fbDetail"));
                return ok("thanks for your feedback (" + feedback.size() + ")");
            }
        });
        ApiServer.route("/account/status", p -> {
            for (JsonObject room : rooms(data, p.get("userID"), true)) {
                if (s(room, "cid").equals(p.get("roomID"))) {
                    return ApiServer.map("status", 1, "uid", s(room, "uid"), "message", "live");
                }
            }
            return ApiServer.map("status", 0, "message", "the room is not live");
        });
    }

    private static final long WEEK = 7 * 24 * 3600;
    private static final int PAGE = 10;

    private interface Change {
        Object apply(JsonObject user) throws Exception;
    }

    /** Runs the change on the request's account, or refuses it when there is none. */
    private static Object change(JsonObject data, Map<String, String> p, Change change) throws Exception {
        JsonObject user = account(data, p);
        if (user == null) {
            return fail("wrong username or password");
        }
        synchronized (user) {
            return change.apply(user);
        }
    }

    private static JsonObject account(JsonObject data, Map<String, String> p) {
        String[][] pairs = {{"username", "password"}, {"userName", "password"}, {"uname", "upass"}};
        for (String[] pair : pairs) {
            JsonObject user = ApiServer.user("username", p.get(pair[0]));
            if (user != null && s(user, "password").equals(p.get(pair[1]))) {
                return user;
            }
        }
        return null;
    }

    private static String token(JsonObject user) throws Exception {
        return ApiServer.md5(s(user, "uid") + ":" + ApiServer.now());
    }

    private static List<JsonObject> rooms(JsonObject data, String uids, boolean liveOnly) {
        List<JsonObject> list = new ArrayList<>();
        for (String uid : String.valueOf(uids).split(",")) {
            for (JsonElement room : data.getAsJsonArray("rooms")) {
                if (s(room, "uid").equals(uid.trim())
                        && (!liveOnly || room.getAsJsonObject().get("live").getAsBoolean())) {
                    list.add(room.getAsJsonObject());
                }
            }
        }
        return list;
    }

    private static List<Object> fans(JsonObject data, JsonObject user) {
        List<Object> fans = new ArrayList<>();
        for (JsonElement other : data.getAsJsonArray("users")) {
            if (strings(other.getAsJsonObject(), "follows").contains(s(user, "uid"))) {
                fans.add(ApiServer.map("uid", s(other, "uid"), "nickname", s(other, "nickname")));
            }
        }
        return fans;
    }

    private static List<Object> items(JsonObject data, JsonObject user, String type) {
        if ("fans".equals(type)) {
            return fans(data, user);
        }
        if ("history".equals(type)) {
            List<String> history = ApiServer.history(s(user, "uid"));
            synchronized (history) {
                return new ArrayList<Object>(history);
            }
        }
        return new ArrayList<Object>(rooms(data, String.join(",", strings(user, "follows")), false));
    }

    private static Map<String, Object> profile(JsonObject data, JsonObject user) {
        List<JsonObject> rooms = rooms(data, s(user, "uid"), false);
        JsonObject room = rooms.isEmpty() ? new JsonObject() : rooms.get(0);
        JsonObject noble = child(user, "noble");
        return ApiServer.map("uid", s(user, "uid"), "name", s(user, "username"), "nickname", s(user, "nickname"),
                "avatar", s(user, "avatar"), "phone", s(user, "phone"), "level", s(user, "level"),
                "ye", s(user, "ye"), "moneyOne", s(user, "money_one"), "moneyTwo", s(user, "money_two"),
                "isNoble", noble.size() == 0 ? "0" : "1",
                "nobleInfo", noble.size() == 0 ? null : ApiServer.map("uid", s(user, "uid"), "status", 1,
                        "level", noble.get("level").getAsInt(), "type", s(noble, "type")),
                "gid", s(room, "gid"), "id", s(room, "cid"), "roomId", s(room, "cid"), "channel", s(room, "channel"),
                "streamAddress", s(room, "stream"), "fanNick", s(user, "nickname"),
                "subscriberCount", fans(data, user).size());
    }

    private static Map<String, Object> list(List<?> items) {
        return ApiServer.map("code", "100", "message", items.size() + " items", "data", items);
    }

    private static Map<String, Object> ok(String message) {
        return ApiServer.map("code", "100", "message", message);
    }

    private static Map<String, Object> fail(String message) {
        return ApiServer.map("code", "101", "message", message);
    }

    private static JsonObject child(JsonObject user, String key) {
        if (!user.has(key)) {
            user.add(key, new JsonObject());
        }
        return user.getAsJsonObject(key);
    }

    private static List<String> strings(JsonObject user, String key) {
        List<String> list = new ArrayList<>();
        if (user.has(key)) {
            for (JsonElement element : user.getAsJsonArray(key)) {
                list.add(element.getAsString());
            }
        }
        return list;
    }

    private static void set(JsonObject user, String key, String value) {
        if (!empty(value)) {
            user.addProperty(key, value);
        }
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private static String s(JsonElement object, String key) {
        JsonElement value = object == null ? null : object.getAsJsonObject().get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
