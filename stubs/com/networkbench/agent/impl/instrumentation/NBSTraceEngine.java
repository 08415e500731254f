/* Stand-in for the Tingyun (NBS) APM SDK: keeps the traces it is asked to start (see NBSAppInstrumentation). */
package com.networkbench.agent.impl.instrumentation;

public final class NBSTraceEngine {
    private NBSTraceEngine() {
    }

    public static void startTracing(String name) {
        NBSAppInstrumentation.EVENTS.add("trace " + name);
    }
}
