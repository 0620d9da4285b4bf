/*
 * Stand-in for the SDK's service-side trace reporter interface.
 */
package com.galdarix.uhome.trace.service;

import com.galdarix.uhome.trace.api.TraceNode;

public interface TraceReporter {

    void reportCall(TraceNode node);

    void reportReturn(TraceNode node);

    void reportRequest(TraceNode node);

    void reportResponse(TraceNode node);
}
