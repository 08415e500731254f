/* Stand-in for the Tingyun (NBS) APM SDK: keeps the activity starts and stops it is told of. */
package com.networkbench.agent.impl.background;

import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;

public final class NBSApplicationStateMonitor {
    private static final NBSApplicationStateMonitor INSTANCE = new NBSApplicationStateMonitor();

    public static NBSApplicationStateMonitor getInstance() {
        return INSTANCE;
    }

    public void activityStarted(String name) {
        NBSAppInstrumentation.EVENTS.add("started " + name);
    }

    public void activityStopped(String name) {
        NBSAppInstrumentation.EVENTS.add("stopped " + name);
    }
}
