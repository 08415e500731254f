/* Stand-in for the Tingyun (NBS) APM SDK: marks a class as instrumented. */
package com.networkbench.agent.impl.instrumentation;

public @interface NBSInstrumented {
}
