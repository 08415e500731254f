/*
 * Part of the API server stand-in (see ApiServer): fan groups. Each anchor's group has members
 * with intimacy, an expiry flag and the goals they have done ("done") or claimed ("claimed");
 * levels, titles, progress and ranks are computed from the intimacy. A verified Play purchase
 * (its order id is the anchor's id) adds or renews the membership. The group chat lives here too.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class FanApi {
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
            for (JsonObject group : fan.groups()) {
                JsonObject member = member(group, uid);
                if (member != null) {
                    JsonObject row = fan.memberRow(member);
                    for (String key : new String[]{"auid", "nickname", "groupID"}) {
                        row.addProperty(key, group.get(key).getAsString());
                    }
                    row.addProperty("avatar", server.absolute(group.get("avatar").getAsString()));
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
            return message("已退出真爱团");
        });
        server.route("fan/data", request -> {
            JsonObject group = fan.group(request.param("liverId"));
            JsonObject member = member(group, uid(request));
            JsonObject answer = new JsonObject();
            answer.add("anchorList", fan.summary(group));
            answer.add("fansList", member == null ? JsonParser.parseString("{\"isFans\": 0}") : fan.memberRow(member));
            return answer;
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
            for (JsonElement each : server.array("fanGoals")) {
                JsonObject goal = each.getAsJsonObject();
                if (goal.get("id").getAsString().equals(request.param("taskId"))) {
                    int status = status(member, goal.get("id"));
                    if (status != 2) {
                        throw new ApiServer.ApiError(400, new String[]{"请先加入真爱团", "任务还未完成", "", "奖励已领取"}[status]);
                    }
                    member.getAsJsonArray("claimed").add(goal.get("id"));
                    member.addProperty("intimacy", member.get("intimacy").getAsInt() + goal.get("intimacy").getAsInt());
                    JsonObject answer = new JsonObject();
                    answer.addProperty("task_id", goal.get("id").getAsString());
                    answer.addProperty("desctxt", "领取成功，亲密度+" + goal.get("intimacy").getAsInt());
                    return answer;
                }
            }
            throw new ApiServer.ApiError(404, "任务不存在");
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
            for (JsonObject group : fan.groups()) {
                JsonObject row = fan.summary(group);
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
                member = JsonParser.parseString("{\"uid\": " + uid + ", \"intimacy\": 0, \"done\": [1], \"claimed\": []}").getAsJsonObject();
                group.getAsJsonArray("members").add(member);
            }
            member.addProperty("expired", false);
            return message("开通成功");
        });
        server.route("im/group/messages", request -> {
            uid(request);
            return fan.messages(fan.chat(request.param("groupId")));
        });
        server.route("im/group/send", request -> {
            int uid = uid(request);
            JsonObject group = fan.chat(request.param("groupId"));
            if (member(group, uid) == null) {
                throw new ApiServer.ApiError(403, "加入真爱团后才能发言");
            }
            JsonObject message = new JsonObject();
            message.addProperty("uid", uid);
            message.addProperty("text", request.param("text"));
            group.getAsJsonArray("messages").add(message);
            return fan.messages(group);
        });
    }

    private static int uid(ApiServer.Request request) throws ApiServer.ApiError {
        return request.user().get("uid").getAsInt();
    }

    private static JsonArray sorted(List<JsonObject> rows, java.util.function.ToIntFunction<JsonObject> key) {
        rows.sort(Comparator.comparingInt(key));
        JsonArray list = new JsonArray();
        rows.forEach(list::add);
        return list;
    }

    private List<JsonObject> groups() {
        List<JsonObject> groups = new ArrayList<>();
        server.array("fanGroups").forEach(g -> groups.add(g.getAsJsonObject()));
        return groups;
    }

    private JsonObject find(String key, String value, String missing) throws ApiServer.ApiError {
        for (JsonObject group : groups()) {
            if (group.get(key).getAsString().equals(value)) {
                return group;
            }
        }
        throw new ApiServer.ApiError(404, missing);
    }

    private JsonObject group(String auid) throws ApiServer.ApiError {
        return find("auid", auid, "该主播还没有真爱团");
    }

    private JsonObject chat(String groupId) throws ApiServer.ApiError {
        return find("groupID", groupId, "群聊不存在");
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

    private static JsonObject message(String text) {
        JsonObject answer = new JsonObject();
        answer.addProperty("msg", text);
        return answer;
    }

    /** How many thresholds ([threshold, ...] rows or plain numbers) the value has reached. */
    private int level(String table, int value) {
        int level = 0;
        for (JsonElement row : server.array(table)) {
            level += value >= (row.isJsonArray() ? row.getAsJsonArray().get(0) : row).getAsInt() ? 1 : 0;
        }
        return level;
    }

    private int threshold(String table, int level) {
        JsonElement row = server.array(table).get(Math.min(level, server.array(table).size() - 1));
        return (row.isJsonArray() ? row.getAsJsonArray().get(0) : row).getAsInt();
    }

    private JsonObject memberRow(JsonObject member) throws ApiServer.ApiError {
        JsonObject account = server.account(member.get("uid").getAsInt());
        int intimacy = member.get("intimacy").getAsInt();
        int level = level("fanLevels", intimacy);
        int next = threshold("fanLevels", level);
        JsonObject row = new JsonObject();
        row.add("uid", member.get("uid"));
        row.add("nickname", account.get("nickname"));
        row.addProperty("avatar", server.absolute(account.get("avatar").getAsString()));
        row.addProperty("isFans", 1);
        row.addProperty("isExpire", member.get("expired").getAsBoolean() ? 1 : 0);
        row.addProperty("fans_level", level);
        row.addProperty("intimacy", intimacy);
        row.addProperty("next_intimacy", next);
        row.addProperty("diff_intimacy", Math.max(0, next - intimacy));
        return row;
    }

    private static int total(JsonObject group) {
        int total = 0;
        for (JsonElement member : group.getAsJsonArray("members")) {
            total += member.getAsJsonObject().get("intimacy").getAsInt();
        }
        return total;
    }

    /** The group as the sheet's header shows it: level and title by total intimacy, progress, rank. */
    private JsonObject summary(JsonObject group) {
        int total = total(group);
        int level = level("fanGroupLevels", total);
        int from = threshold("fanGroupLevels", level - 1);
        int next = threshold("fanGroupLevels", level);
        int rank = 0;
        for (JsonObject other : groups()) {
            rank += total > 0 && total(other) >= total ? 1 : 0;
        }
        JsonObject row = new JsonObject();
        row.add("auid", group.get("auid"));
        row.add("nickname", group.get("nickname"));
        row.addProperty("avatar", server.absolute(group.get("avatar").getAsString()));
        row.add("fans_title", server.array("fanGroupLevels").get(level - 1).getAsJsonArray().get(1));
        row.addProperty("level", level);
        row.addProperty("total_intimacy", total);
        row.addProperty("next_intimacy", next);
        row.addProperty("progress", next > from ? (total - from) * 100 / (next - from) : 100);
        row.addProperty("fansRankNum", String.valueOf(rank));
        return row;
    }

    private JsonArray messages(JsonObject group) throws ApiServer.ApiError {
        JsonArray list = new JsonArray();
        for (JsonElement each : group.getAsJsonArray("messages")) {
            int uid = each.getAsJsonObject().get("uid").getAsInt();
            JsonObject row = new JsonObject();
            row.add("nickname", uid == group.get("auid").getAsInt() ? group.get("nickname") : server.account(uid).get("nickname"));
            row.add("text", each.getAsJsonObject().get("text"));
            list.add(row);
        }
        return list;
    }
}
