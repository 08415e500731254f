/* Stand-in for the Tingyun (NBS) APM SDK: no monitoring service here; it is told of key presses. */
package com.networkbench.agent.impl.instrumentation;

public final class NBSActionInstrumentation {
    private NBSActionInstrumentation() {
    }

    public static void onKeyDownAction(int keyCode, String name) {
    }
}
