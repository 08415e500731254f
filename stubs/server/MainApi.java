/*
 * Part of the API server stand-in (see ApiServer): app update, the IM service (login, groups,
 * unread messages), live rooms (list, one room, entering), the middle button, the daily sign-in,
 * the running activity and the charge state.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;

final class MainApi {
    private MainApi() {
    }

    static void register(ApiServer server) {
        server.data.add("imOnline", new JsonArray());
        server.data.getAsJsonObject("mainPages").entrySet()
                .forEach(page -> server.data.getAsJsonObject("pages").add(page.getKey(), page.getValue()));
        registerUser(server);
        server.route("config/update", request -> {
            JsonObject version = server.data.getAsJsonObject("appVersion").deepCopy();
            version.addProperty("url", server.absolute(version.get("url").getAsString()));
            return version;
        });
        server.route("im/login", request -> {
            JsonPrimitive uid = new JsonPrimitive(request.user().get("uid").getAsInt());
            if (!server.array("imOnline").contains(uid)) {
                server.array("imOnline").add(uid);
            }
            return new JsonObject();
        });
        server.route("im/joinGroup", request -> {
            JsonPrimitive uid = new JsonPrimitive(request.user().get("uid").getAsInt());
            if (!server.array("imOnline").contains(uid)) {
                throw new ApiServer.ApiError(401, "IM未登录");
            }
            JsonArray members = server.data.getAsJsonObject("imGroups").getAsJsonArray(request.param("groupId"));
            if (members == null) {
                throw new ApiServer.ApiError(404, "群组不存在");
            }
            if (!members.contains(uid)) {
                members.add(uid);
            }
            return new JsonObject();
        });
        server.route("im/unread", request -> {
            int uid = request.user().get("uid").getAsInt();
            int count = 0;
            for (JsonElement message : server.array("imMessages")) {
                JsonObject m = message.getAsJsonObject();
                if (m.get("to").getAsInt() == uid && !m.get("read").getAsBoolean()) {
                    count++;
                }
            }
            return count;
        });
        server.route("live/rooms", request -> {
            request.user();
            JsonArray rooms = new JsonArray();
            for (JsonElement room : server.array("liveRooms")) {
                if (room.getAsJsonObject().get("living").getAsBoolean()) {
                    rooms.add(liveModel(server, room.getAsJsonObject()));
                }
            }
            return rooms;
        });
        server.route("live/room", request -> liveModel(server, livingRoom(server, request.intParam("auid"))));
        server.route("live/enter", request -> {
            JsonPrimitive uid = new JsonPrimitive(request.user().get("uid").getAsInt());
            int auid = request.intParam("auid");
            JsonArray viewers = livingRoom(server, auid).getAsJsonArray("viewers");
            if (!viewers.contains(uid)) {
                viewers.add(uid);
            }
            JsonObject enter = new JsonObject();
            enter.addProperty("playUrl", server.url("live/stream/" + auid + ".flv"));
            enter.addProperty("viewers", viewers.size());
            return enter;
        });
    }

    private static void registerUser(ApiServer server) {
        server.route("config/middleButton", request -> {
            request.user();
            JsonObject button = server.data.getAsJsonObject("middleButton").deepCopy();
            button.addProperty("image", server.absolute(button.get("image").getAsString()));
            button.addProperty("href", server.absolute(button.get("href").getAsString()));
            return button;
        });
        // The first visit of a day signs in: the next day of the seven, or day 1 after a missed day.
        server.route("sign/list", request -> {
            String uid = request.user().get("uid").getAsString();
            JsonObject sign = server.data.getAsJsonObject("signs").getAsJsonObject(uid);
            String today = LocalDate.now().toString();
            JsonArray list = new JsonArray();
            if (sign != null && sign.get("last").getAsString().equals(today)) {
                return list;
            }
            boolean inRow = sign != null && LocalDate.parse(sign.get("last").getAsString()).plusDays(1).toString().equals(today);
            int days = inRow ? sign.get("days").getAsInt() % 7 + 1 : 1;
            sign = new JsonObject();
            sign.addProperty("days", days);
            sign.addProperty("last", today);
            server.data.getAsJsonObject("signs").add(uid, sign);
            JsonArray rewards = server.array("signRewards");
            for (int day = 1; day <= rewards.size(); day++) {
                JsonObject item = new JsonObject();
                item.addProperty("day", day);
                item.add("reward", rewards.get(day - 1));
                item.addProperty("signed", day <= days);
                list.add(item);
            }
            return list;
        });
        server.route("reward/sevenDay", request -> {
            JsonObject sign = server.data.getAsJsonObject("signs").getAsJsonObject(request.user().get("uid").getAsString());
            JsonObject reward = new JsonObject();
            int days = sign == null ? 0 : sign.get("days").getAsInt();
            reward.addProperty("days", days);
            reward.addProperty("finished", days == 7);
            return reward;
        });
        // The running activity is shown to each user once.
        server.route("activity/active", request -> {
            JsonPrimitive uid = new JsonPrimitive(request.user().get("uid").getAsInt());
            if (server.array("activeShown").contains(uid)) {
                return new JsonObject();
            }
            server.array("activeShown").add(uid);
            JsonObject active = server.data.getAsJsonObject("active").deepCopy();
            active.addProperty("image", server.absolute(active.get("image").getAsString()));
            active.addProperty("href", server.absolute(active.get("href").getAsString()));
            return active;
        });
        server.route("user/chargeState", request -> {
            JsonPrimitive uid = new JsonPrimitive(request.user().get("uid").getAsInt());
            JsonObject state = new JsonObject();
            state.add("xbCharge", server.data.get("xbCharge"));
            state.addProperty("recharged", server.array("recharged").contains(uid));
            return state;
        });
    }

    private static JsonObject livingRoom(ApiServer server, int auid) throws ApiServer.ApiError {
        JsonObject room = server.find("liveRooms", "auid", String.valueOf(auid), "直播间不存在");
        if (!room.get("living").getAsBoolean()) {
            throw new ApiServer.ApiError(400, "主播已下播");
        }
        return room;
    }

    private static JsonObject liveModel(ApiServer server, JsonObject room) {
        JsonObject model = new JsonObject();
        model.add("auid", room.get("auid"));
        model.add("nickname", room.get("nickname"));
        model.addProperty("avatar", server.absolute(room.get("avatar").getAsString()));
        model.add("title", room.get("title"));
        model.addProperty("viewers", room.getAsJsonArray("viewers").size());
        return model;
    }
}
