/* Stand-in for the Tingyun (NBS) APM SDK: no monitoring service here; the marks it gets are kept in EVENTS. */
package com.networkbench.agent.impl.instrumentation;

import java.util.ArrayList;
import java.util.List;

public final class NBSAppInstrumentation {
    public static final List<String> EVENTS = new ArrayList<>();

    private NBSAppInstrumentation() {
    }

    public static void activityCreateEndIns() {
        EVENTS.add("createEnd");
    }

    public static void activityStartEndIns() {
        EVENTS.add("startEnd");
    }

    public static void activityResumeBeginIns(String name) {
        EVENTS.add("resumeBegin " + name);
    }

    public static void activityResumeEndIns() {
        EVENTS.add("resumeEnd");
    }

    public static void activityRestartBeginIns(String name) {
        EVENTS.add("restartBegin " + name);
    }

    public static void activityRestartEndIns() {
        EVENTS.add("restartEnd");
    }
}
