/*
 * Part of the API server stand-in (see ApiServer): fan groups. Each anchor's group has members
 * with intimacy, an expiry flag and the goals they have done ("done") or claimed ("claimed");
 * levels, titles, progress and ranks are computed from the intimacy. A verified Play purchase
 * (its order id is the anchor's id) adds or renews the membership. The group chat lives here too.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.ToIntFunction;

final class FanApi {
    private static final Gson GSON = new Gson();
    private final ApiServer server;

    private FanApi(ApiServer server) {
        this.server = server;
    }

    static void register(ApiServer server) {
        FanApi fan = new FanApi(server);
        server.data.getAsJsonObject("fanPages").entrySet().forEach(p -> server.data.getAsJsonObject("pages").add(p.getKey(), p.getValue()));
        server.route("fan/groups", request -> {
            int uid = uid(request);
            JsonArray list = new JsonArray();
            for (JsonElement group : server.array("fanGroups")) {
                JsonObject member = member(group.getAsJsonObject(), uid);
                if (member != null) {
                    JsonObject row = fan.anchor(group.getAsJsonObject(), fan.memberRow(member));
                    row.add("groupID", group.getAsJsonObject().get("groupID"));
                    list.add(row);
                }
            }
            return list;
        });
        server.route("fan/quit", request -> {
            JsonObject group = fan.group(request.param("auid"));
            if (!group.getAsJsonArray("members").remove(member(group, uid(request)))) {
                throw new ApiServer.ApiError(400, "你不在该真爱团");
            }
            return obj("msg", "已退出真爱团");
        });
        server.route("fan/data", request -> {
            JsonObject group = fan.group(request.param("liverId"));
            JsonObject member = member(group, uid(request));
            return obj("anchorList", fan.summary(group), "fansList", member == null ? obj("isFans", 0) : fan.memberRow(member));
        });
        server.route("fan/goals", request -> {
            JsonObject member = member(fan.group(request.param("auid")), uid(request));
            JsonArray list = new JsonArray();
            for (JsonElement goal : server.array("fanGoals")) {
                JsonObject row = goal.getAsJsonObject().deepCopy();
                row.addProperty("status", status(member, row.get("id")));
                list.add(row);
            }
            return list;
        });
        server.route("fan/finishTask", request -> {
            JsonObject member = member(fan.group(request.param("auid")), uid(request));
            JsonObject goal = server.find("fanGoals", "id", request.param("taskId"), "任务不存在");
            int status = status(member, goal.get("id"));
            if (status != 2) {
                throw new ApiServer.ApiError(400, new String[]{"请先加入真爱团", "任务还未完成", "", "奖励已领取"}[status]);
            }
            int reward = goal.get("intimacy").getAsInt();
            member.getAsJsonArray("claimed").add(goal.get("id"));
            member.addProperty("intimacy", member.get("intimacy").getAsInt() + reward);
            return obj("task_id", goal.get("id").getAsString(), "desctxt", "领取成功，亲密度+" + reward);
        });
        server.route("fan/members", request -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement member : fan.group(request.param("liverId")).getAsJsonArray("members")) {
                rows.add(fan.memberRow(member.getAsJsonObject()));
            }
            return sorted(rows, row -> -row.get("intimacy").getAsInt());
        });
        server.route("fan/ranking", request -> {
            fan.group(request.param("liverId"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement group : server.array("fanGroups")) {
                JsonObject row = fan.summary(group.getAsJsonObject());
                if (row.get("fansRankNum").getAsInt() > 0) {
                    rows.add(row);
                }
            }
            return sorted(rows, row -> row.get("fansRankNum").getAsInt());
        });
        server.route("fan/privileges", request -> {
            fan.group(request.param("liverId"));
            return server.array("fanPrivileges");
        });
        server.route("fan/verifyPurchase", request -> {
            int uid = uid(request);
            JsonObject group = fan.group(request.param("orderId"));
            request.param("signature");
            JsonObject purchase = JsonParser.parseString(request.param("json")).getAsJsonObject();
            String sku = request.param("sku");
            if (!sku.equals(server.data.get("fanSku").getAsString()) || !sku.equals(purchase.get("productId").getAsString())) {
                throw new ApiServer.ApiError(400, "商品不符");
            }
            JsonArray used = server.array("fanPurchaseTokens");
            if (!purchase.has("purchaseToken") || used.contains(purchase.get("purchaseToken"))) {
                throw new ApiServer.ApiError(400, "订单已处理");
            }
            used.add(purchase.get("purchaseToken"));
            JsonObject member = member(group, uid);
            if (member == null) {
                member = obj("uid", uid, "intimacy", 0, "done", List.of(1), "claimed", List.of());
                group.getAsJsonArray("members").add(member);
            }
            member.addProperty("expired", false);
            return obj("msg", "开通成功");
        });
        server.route("im/group/messages", request -> {
            uid(request);
            return fan.messages(server.find("fanGroups", "groupID", request.param("groupId"), "群聊不存在"));
        });
        server.route("im/group/send", request -> {
            int uid = uid(request);
            JsonObject group = server.find("fanGroups", "groupID", request.param("groupId"), "群聊不存在");
            if (member(group, uid) == null) {
                throw new ApiServer.ApiError(403, "加入真爱团后才能发言");
            }
            group.getAsJsonArray("messages").add(obj("uid", uid, "text", request.param("text")));
            return fan.messages(group);
        });
    }

    private static int uid(ApiServer.Request request) throws ApiServer.ApiError {
        return request.user().get("uid").getAsInt();
    }

    /** A JSON object of key, value, key, value, ... */
    private static JsonObject obj(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            object.add((String) pairs[i], GSON.toJsonTree(pairs[i + 1]));
        }
        return object;
    }

    private static JsonArray sorted(List<JsonObject> rows, ToIntFunction<JsonObject> key) {
        rows.sort(Comparator.comparingInt(key));
        JsonArray list = new JsonArray();
        rows.forEach(list::add);
        return list;
    }

    private JsonObject group(String auid) throws ApiServer.ApiError {
        return server.find("fanGroups", "auid", auid, "该主播还没有真爱团");
    }

    private static JsonObject member(JsonObject group, int uid) {
        for (JsonElement member : group.getAsJsonArray("members")) {
            if (member.getAsJsonObject().get("uid").getAsInt() == uid) {
                return member.getAsJsonObject();
            }
        }
        return null;
    }

    /** 0 = join first (not a member or expired), 3 = claimed, 2 = done, 1 = still to do. */
    private static int status(JsonObject member, JsonElement goal) {
        if (member == null || member.get("expired").getAsBoolean()) {
            return 0;
        }
        return member.getAsJsonArray("claimed").contains(goal) ? 3 : member.getAsJsonArray("done").contains(goal) ? 2 : 1;
    }

    /** The level of a value against ascending thresholds: how many it has reached. */
    private int level(String thresholds, int value) {
        int level = 0;
        for (JsonElement threshold : server.array(thresholds)) {
            level += value >= threshold.getAsInt() ? 1 : 0;
        }
        return level;
    }

    /** The threshold of the next level (the top one when there is none). */
    private int next(String thresholds, int level) {
        return server.array(thresholds).get(Math.min(level, server.array(thresholds).size() - 1)).getAsInt();
    }

    private JsonObject memberRow(JsonObject member) throws ApiServer.ApiError {
        JsonObject account = server.account(member.get("uid").getAsInt());
        int intimacy = member.get("intimacy").getAsInt();
        int level = level("fanLevels", intimacy);
        int next = next("fanLevels", level);
        return obj("uid", member.get("uid"), "nickname", account.get("nickname"), "avatar", server.absolute(account.get("avatar").getAsString()),
                "isFans", 1, "isExpire", member.get("expired").getAsBoolean() ? 1 : 0, "fans_level", level,
                "intimacy", intimacy, "next_intimacy", next, "diff_intimacy", Math.max(0, next - intimacy));
    }

    /** Puts the group's anchor (auid, nickname, avatar), as its live room names it, into the row. */
    private JsonObject anchor(JsonObject group, JsonObject row) throws ApiServer.ApiError {
        JsonObject room = server.find("liveRooms", "auid", group.get("auid").getAsString(), "主播不存在");
        row.add("auid", room.get("auid"));
        row.add("nickname", room.get("nickname"));
        row.addProperty("avatar", server.absolute(room.get("avatar").getAsString()));
        return row;
    }

    private static int total(JsonElement group) {
        int total = 0;
        for (JsonElement member : group.getAsJsonObject().getAsJsonArray("members")) {
            total += member.getAsJsonObject().get("intimacy").getAsInt();
        }
        return total;
    }

    /** The group as the sheet's header shows it: level and title by total intimacy, progress, rank. */
    private JsonObject summary(JsonObject group) throws ApiServer.ApiError {
        int total = total(group);
        int level = level("fanGroupLevels", total);
        int from = next("fanGroupLevels", level - 1);
        int next = next("fanGroupLevels", level);
        int rank = 0;
        for (JsonElement other : server.array("fanGroups")) {
            rank += total > 0 && total(other) >= total ? 1 : 0;
        }
        return anchor(group, obj("fans_title", server.array("fanGroupTitles").get(level - 1), "level", level,
                "total_intimacy", total, "next_intimacy", next, "progress", next > from ? (total - from) * 100 / (next - from) : 100,
                "fansRankNum", String.valueOf(rank)));
    }

    private JsonArray messages(JsonObject group) throws ApiServer.ApiError {
        JsonArray list = new JsonArray();
        for (JsonElement message : group.getAsJsonArray("messages")) {
            int uid = message.getAsJsonObject().get("uid").getAsInt();
            JsonObject from = uid == group.get("auid").getAsInt() ? anchor(group, new JsonObject()) : server.account(uid);
            list.add(obj("nickname", from.get("nickname"), "text", message.getAsJsonObject().get("text")));
        }
        return list;
    }
}
