/*
 * Stand-in for the SDK's telemetry service. Tracing is off here: no reporter, reports are dropped.
 */
package com.galdarix.uhome.trace.service;

import java.util.HashMap;

public class TraceManager {

    private static final TraceManager INSTANCE = new TraceManager();

    public static TraceManager getInstance() {
        return INSTANCE;
    }

    public boolean isTraceEnabled() {
        return false;
    }

    public void report(HashMap<String, String> data) {
    }

    public TraceReporter getReporter(String business) {
        return null;
    }
}
