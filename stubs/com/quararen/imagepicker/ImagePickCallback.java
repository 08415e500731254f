/* Stand-in for the maker's image picker: the answer to a pick, a local file path. */
package com.quararen.imagepicker;

public interface ImagePickCallback {
    void onImagePicked(String picPath);
}
