/*
 * Part of the API server stand-in (see ApiServer): app update, the IM service (login, groups,
 * unread messages) and live rooms (list, one room, entering).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

final class MainApi {
    private MainApi() {
    }

    static void register(ApiServer server) {
        server.data.add("imOnline", new JsonArray());
        server.data.getAsJsonObject("mainPages").entrySet()
                .forEach(page -> server.data.getAsJsonObject("pages").add(page.getKey(), page.getValue()));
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

    private static JsonObject livingRoom(ApiServer server, int auid) throws ApiServer.ApiError {
        for (JsonElement room : server.array("liveRooms")) {
            if (room.getAsJsonObject().get("auid").getAsInt() == auid) {
                if (!room.getAsJsonObject().get("living").getAsBoolean()) {
                    throw new ApiServer.ApiError(400, "主播已下播");
                }
                return room.getAsJsonObject();
            }
        }
        throw new ApiServer.ApiError(404, "直播间不存在");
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
