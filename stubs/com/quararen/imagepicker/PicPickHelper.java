/*
 * Stand-in for the maker's image picker: asks the system picker for an image through a headless
 * fragment, copies the picked image into the app's cache and answers its file path.
 */
package com.quararen.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class PicPickHelper {
    private final FragmentActivity activity;

    public PicPickHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    public void pickImage(Size size, ImagePickCallback callback) {
        PickFragment fragment = new PickFragment();
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "pic_pick").commitNow();
        fragment.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
    }

    public static class PickFragment extends Fragment {
        ImagePickCallback callback;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            getParentFragmentManager().beginTransaction().remove(this).commit();
            Uri uri = data == null ? null : data.getData();
            if (resultCode != Activity.RESULT_OK || uri == null || callback == null) {
                return;
            }
            File file = new File(requireContext().getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = requireContext().getContentResolver().openInputStream(uri)) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                return;
            }
            callback.onImagePicked(file.getPath());
        }
    }
}
