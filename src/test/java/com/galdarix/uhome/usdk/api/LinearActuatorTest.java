/*
 * Checks that LinearActuator.execute blocks until setResult is called, then returns that value. If
 * no result arrives within the given time, it returns the supplied default instead.
 */
package com.galdarix.uhome.usdk.api;

import static org.junit.Assert.assertEquals;

import com.galdarix.library.common.thread.LinearActuator;

import org.junit.Test;

public class LinearActuatorTest {

    @Test
    public void returnsResultSetFromAnotherThread() {
        final LinearActuator<String> actuator = new LinearActuator<String>();
        String result = actuator.execute(new Runnable() {
            @Override
            public void run() {
                // The result is set from a separate thread started by the runnable, so execute has
                // to wait for a value arriving from another thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        actuator.setResult("done");
                    }
                }).start();
            }
        }, "timeout", 5000);
        assertEquals("done", result);
    }

    @Test
    public void returnsDefaultOnTimeoutAndIgnoresLateResult() {
        LinearActuator<String> actuator = new LinearActuator<String>();
        // The runnable does nothing, so no result arrives and the 100 limit runs out.
        String result = actuator.execute(new Runnable() {
            @Override
            public void run() {
            }
        }, "timeout", 100);
        // Called after execute has already returned the default; the test requires only that this
        // late call does not throw or change that returned value.
        actuator.setResult("late");
        assertEquals("timeout", result);
    }
}
