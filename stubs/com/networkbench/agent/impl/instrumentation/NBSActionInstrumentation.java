/* Stand-in for the Tingyun (NBS) APM SDK: keeps the key presses it is told of (see NBSAppInstrumentation). */
package com.networkbench.agent.impl.instrumentation;

public final class NBSActionInstrumentation {
    private NBSActionInstrumentation() {
    }

    public static void onKeyDownAction(int keyCode, String name) {
        NBSAppInstrumentation.EVENTS.add("keyDown " + keyCode + " " + name);
    }
}
