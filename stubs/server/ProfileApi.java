/* Part of the API server stand-in (see ApiServer): user home page, update user info, avatar upload. */
package server;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

final class ProfileApi {
    private ProfileApi() {
    }

    static void register(ApiServer server) {
        Map<Integer, byte[]> avatarsInReview = new HashMap<>();
        server.route("user/homePage", request -> {
            request.user();
            return homePage(server, server.account(request.intParam("tuid")));
        });
        server.route("user/updateInfo", request -> {
            JsonObject account = request.user();
            String sex = request.opt("sex", "");
            if (!sex.isEmpty() && !sex.equals("男") && !sex.equals("女")) {
                throw new ApiServer.ApiError(400, "性别错误");
            }
            // An empty field keeps what is stored; birthday (age) and constellation live in the profile.
            for (String name : new String[]{"nickname", "sign", "sex", "age", "constellation"}) {
                String value = request.opt(name, "");
                if (!value.isEmpty()) {
                    JsonObject into = name.equals("age") || name.equals("constellation") ? profile(server, account) : account;
                    into.addProperty(name, name.equals("sex") ? (value.equals("男") ? "1" : "2") : value);
                }
            }
            JsonObject saved = account.deepCopy();
            saved.remove("phone");
            saved.remove("password");
            saved.addProperty("avatar", server.absolute(account.get("avatar").getAsString()));
            return saved;
        });
        server.route("user/uploadAvatar", request -> {
            JsonObject account = request.user();
            if (request.body.length == 0) {
                throw new ApiServer.ApiError(400, "请选择图片");
            }
            avatarsInReview.put(account.get("uid").getAsInt(), request.body);
            profile(server, account).addProperty("is_check", true);
            return homePage(server, account);
        });
    }

    /** What seed-profile.json keeps beside the account: birthday (age), constellation, is_check. */
    private static JsonObject profile(ApiServer server, JsonObject account) {
        JsonObject profiles = server.data.getAsJsonObject("profiles");
        String uid = account.get("uid").getAsString();
        if (!profiles.has(uid)) {
            profiles.add(uid, new JsonObject());
        }
        return profiles.getAsJsonObject(uid);
    }

    private static JsonObject homePage(ApiServer server, JsonObject account) {
        JsonObject page = profile(server, account).deepCopy();
        page.add("uid", account.get("uid"));
        page.addProperty("sex", account.get("sex").getAsString().equals("1") ? "男" : "女");
        return page;
    }
}
