/* Stand-in for Fresco (its image pipeline is native code): nothing to set up. */
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public final class Fresco {
    private Fresco() {
    }

    public static void initialize(Context context) {
    }
}
