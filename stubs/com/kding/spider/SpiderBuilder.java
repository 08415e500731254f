/*
 * Stand-in for the maker's page fetcher: reads the page at the url on a thread within the timeout
 * and answers onSuccess(text, doc) or onError(e) on the main thread.
 */
package com.kding.spider;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class SpiderBuilder {
    public interface SpiderCallback {
        void onSuccess(String text, SpiderDoc doc);

        void onError(Exception e);
    }

    private int timeout = 10000;
    private SpiderCallback callback;
    private String url;

    public SpiderBuilder timeout(int millis) {
        timeout = millis;
        return this;
    }

    public SpiderBuilder callback(SpiderCallback callback) {
        this.callback = callback;
        return this;
    }

    public SpiderBuilder url(String url) {
        this.url = url;
        return this;
    }

    public void start() {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    in.transferTo(out);
                }
                String text = out.toString(StandardCharsets.UTF_8).trim();
                main.post(() -> callback.onSuccess(text, new SpiderDoc()));
            } catch (Exception e) {
                main.post(() -> callback.onError(e));
            }
        }).start();
    }
}
