/*
 * Part of the API server stand-in (see ApiServer): password login, SMS codes (sent to the
 * console, as an SMS gateway would send them to the phone), SMS login, password reset, bury
 * points; one-key and QQ / WeChat logins are not available here.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Random;

final class LoginApi {
    private static final long CODE_MILLIS = 5 * 60 * 1000;

    private LoginApi() {
    }

    static void register(ApiServer server) {
        JsonObject sent = server.data.getAsJsonObject("sms");
        Random random = new Random(server.data.get("smsSeed").getAsLong());
        server.route("login/phone", request -> {
            JsonObject account = byPhone(server, request.param("phone"));
            if (!account.get("password").getAsString().equals(request.param("password"))) {
                throw new ApiServer.ApiError(400, "账号或密码错误");
            }
            return server.loginModel(account);
        });
        server.route("sms/send", request -> {
            String phone = request.param("phone");
            byPhone(server, phone);
            JsonObject sms = new JsonObject();
            sms.addProperty("phone", phone);
            sms.addProperty("areaCode", request.param("areaCode"));
            sms.addProperty("code", String.format("%06d", random.nextInt(1000000)));
            sms.addProperty("time", System.currentTimeMillis());
            String smsId = Integer.toString(sent.size() + 1);
            sent.add(smsId, sms);
            System.out.println("[sms] +" + request.param("areaCode") + " " + phone + " 验证码 " + sms.get("code").getAsString());
            JsonObject answer = new JsonObject();
            answer.addProperty("smsId", smsId);
            return answer;
        });
        server.route("login/sms", request -> server.loginModel(checkCode(server, sent, request)));
        server.route("user/resetPwd", request -> {
            String password = request.param("password");
            if (password.length() < 8) {
                throw new ApiServer.ApiError(400, "密码至少8位");
            }
            checkCode(server, sent, request).addProperty("password", password);
            return new JsonObject();
        });
        server.route("login/oneKey", request -> {
            throw new ApiServer.ApiError(403, "一键登录暂不可用");
        });
        server.route("login/platform", request -> {
            throw new ApiServer.ApiError(403, "该登录方式暂不可用");
        });
        server.route("bury/point", request -> {
            JsonObject point = new JsonObject();
            point.addProperty("type", request.intParam("type"));
            point.addProperty("uid", request.opt("uid", "0"));
            server.array("buryPoints").add(point);
            return new JsonObject();
        });
    }

    private static JsonObject byPhone(ApiServer server, String phone) throws ApiServer.ApiError {
        for (JsonElement element : server.array("accounts")) {
            if (element.getAsJsonObject().get("phone").getAsString().equals(phone)) {
                return element.getAsJsonObject();
            }
        }
        throw new ApiServer.ApiError(400, "该手机号未注册");
    }

    /** The account of the phone whose code this is; a code is good once, for five minutes. */
    private static JsonObject checkCode(ApiServer server, JsonObject sent, ApiServer.Request request) throws ApiServer.ApiError {
        JsonObject sms = sent.getAsJsonObject(request.opt("smsId", ""));
        if (sms == null || sms.has("used") || !sms.get("phone").getAsString().equals(request.param("phone"))) {
            throw new ApiServer.ApiError(400, "请先获取验证码");
        }
        if (!sms.get("code").getAsString().equals(request.param("code"))
                || System.currentTimeMillis() - sms.get("time").getAsLong() > CODE_MILLIS) {
            throw new ApiServer.ApiError(400, "验证码错误或已过期");
        }
        sms.addProperty("used", true);
        return byPhone(server, request.param("phone"));
    }
}
