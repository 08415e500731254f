/*
 * Part of the API server stand-in (see ApiServer): the splash's host config, boot image and auto
 * login, and the pages and files the app shows.
 */
package server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

final class SplashApi {
    private SplashApi() {
    }

    static void register(ApiServer server) {
        server.route("config/host", request -> {
            JsonObject config = new JsonObject();
            config.addProperty("host", server.url(""));
            return config;
        });
        server.route("config/bootImg", request -> {
            JsonObject boot = server.data.getAsJsonObject("bootImg").deepCopy();
            boot.addProperty("image", server.absolute(boot.get("image").getAsString()));
            boot.addProperty("href", server.absolute(boot.get("href").getAsString()));
            return boot;
        });
        server.route("login/auto", request -> server.loginModel(request.user()));
        server.route("page/", request -> {
            String name = request.path.substring("page/".length());
            JsonObject page = server.data.getAsJsonObject("pages").getAsJsonObject(name);
            if (page == null) {
                throw new ApiServer.ApiError(404, "页面不存在");
            }
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><h2>"
                    + page.get("title").getAsString() + "</h2><p>" + page.get("text").getAsString()
                    + "</p></body></html>";
            return html.getBytes(StandardCharsets.UTF_8);
        });
        server.route("files/", request -> {
            Path file = ApiServer.HOME.resolve("files").resolve(request.path.substring("files/".length()).replace("..", ""));
            try {
                return Files.readAllBytes(file);
            } catch (IOException e) {
                throw new ApiServer.ApiError(404, "文件不存在");
            }
        });
    }
}
