/* Stand-in for Fresco (its image pipeline is native code): nothing to set up; it keeps that it was asked. */
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public final class Fresco {
    public static boolean initialized;

    private Fresco() {
    }

    public static void initialize(Context context) {
        initialized = true;
    }
}
