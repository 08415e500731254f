/* Stand-in for the Tingyun (NBS) APM SDK: no monitoring service here; traces are not kept. */
package com.networkbench.agent.impl.instrumentation;

public final class NBSTraceEngine {
    private NBSTraceEngine() {
    }

    public static void startTracing(String name) {
    }
}
