/* Stand-in for the maker's image loader: how loaded pictures are kept on disk. */
package com.quararen.imageloader.config;

public enum DiskCacheStrategy {
    AUTOMATIC
}
