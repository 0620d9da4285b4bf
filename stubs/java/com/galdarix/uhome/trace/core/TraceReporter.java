/*
 * Stand-in for the SDK's device-side trace reporter interface.
 */
package com.galdarix.uhome.trace.core;

import com.galdarix.uhome.trace.api.TraceNode;

public interface TraceReporter {

    void traceBegin(TraceNode node);

    void traceEnd(TraceNode node);

    void traceStreamStart(TraceNode node);

    void traceStreamEnd(TraceNode node);
}
