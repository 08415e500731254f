/* Stand-in for the Tingyun (NBS) APM SDK: a trace unit that instrumented classes hold. */
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceUnit {
}
