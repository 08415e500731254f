/* Stand-in for the maker's image picker: the shape asked for (the real library crops to it; this one does not crop). */
package com.quararen.imagepicker;

public enum Size {
    Cover
}
