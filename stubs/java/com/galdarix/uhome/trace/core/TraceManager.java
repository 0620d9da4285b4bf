/*
 * Stand-in for the SDK's device-side telemetry. Tracing is off here, so there is no reporter.
 */
package com.galdarix.uhome.trace.core;

public class TraceManager {

    private static final TraceManager INSTANCE = new TraceManager();

    public static TraceManager getInstance() {
        return INSTANCE;
    }

    public TraceReporter getReporter(String business) {
        return null;
    }
}
