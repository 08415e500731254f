/* Stand-in for the maker's utility library: request codes that no two callers share. */
package com.quararen.ut.helper;

import java.util.concurrent.atomic.AtomicInteger;

public final class RequestCodeCreator {
    private static final AtomicInteger NEXT = new AtomicInteger(1000);

    private RequestCodeCreator() {
    }

    public static int generate() {
        return NEXT.getAndIncrement();
    }
}
