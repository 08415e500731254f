/*
 * Stand-in for the maker's image loader: shows the placeholder, reads an http(s) address or a file
 * off the main thread, then sets the bitmap on the main thread (the error picture when it fails).
 */
package com.quararen.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.quararen.imageloader.config.DiskCacheStrategy;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImageLoader {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private String source;
    private int placeholder;
    private int error;
    private int width;
    private int height;

    private ImageLoader() {
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader();
    }

    public static ImageLoader with(Fragment fragment) {
        return new ImageLoader();
    }

    public ImageLoader load(String source) {
        this.source = source;
        return this;
    }

    public ImageLoader url(String source) {
        return load(source);
    }

    public ImageLoader placeholder(int resId) {
        placeholder = resId;
        return this;
    }

    public ImageLoader error(int resId) {
        error = resId;
        return this;
    }

    /** This loader keeps no disk cache; every load reads the source. */
    public ImageLoader diskCacheStrategy(DiskCacheStrategy strategy) {
        return this;
    }

    /** The picture arrives whole in one step here, so there is no smaller preview to show first. */
    public ImageLoader thumbnail(float sizeMultiplier) {
        return this;
    }

    public ImageLoader override(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public void into(ImageView view) {
        if (placeholder != 0) {
            view.setImageResource(placeholder);
        }
        final String from = source;
        view.setTag(from);
        if (from == null || from.isEmpty()) {
            showError(view);
            return;
        }
        EXECUTOR.execute(() -> {
            Bitmap bitmap = null;
            try (InputStream in = from.startsWith("http") ? new URL(from).openStream() : new FileInputStream(from)) {
                bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null && width > 0 && height > 0) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                }
            } catch (Exception ignored) {
                // the error picture below tells it
            }
            final Bitmap result = bitmap;
            MAIN.post(() -> {
                if (from.equals(view.getTag())) {
                    if (result != null) {
                        view.setImageBitmap(result);
                    } else {
                        showError(view);
                    }
                }
            });
        });
    }

    private void showError(ImageView view) {
        if (error != 0) {
            view.setImageResource(error);
        }
    }
}
