/*
 * Turns a callback-style call into a blocking one. execute arms a fresh one-count latch, runs the
 * task on the calling thread, and waits up to the timeout for setResult from another thread. It
 * returns the first value set while waiting, or else the default.
 */
package com.galdarix.library.common.thread;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 把异步调用变成同步：执行task后阻塞等待setResult，超时返回默认值。
 * 每次execute只取第一个结果，等待结束后再到的结果被丢弃；同一个实例可以依次execute多次。
 */
public class LinearActuator<T> {

    private CountDownLatch latch;
    private boolean waiting;
    private T result;

    public T execute(Runnable task, T defaultResult, long timeoutMs) {
        CountDownLatch current;
        synchronized (this) {
            current = new CountDownLatch(1);
            latch = current;
            waiting = true;
            result = defaultResult;
        }
        // waiting is already true, so a setResult made synchronously inside task.run counts, and
        // await returns at once.
        task.run();
        try {
            // A negative timeout is clamped to zero, which returns immediately with whatever
            // result is set so far.
            current.await(Math.max(0, timeoutMs), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // An interrupt ends the wait early, and the flag is restored for the caller.
            Thread.currentThread().interrupt();
        }
        synchronized (this) {
            waiting = false;
            return result;
        }
    }

    public void setResult(T value) {
        synchronized (this) {
            // A value arriving after execute stopped waiting, or a second value in the same call,
            // is dropped.
            if (!waiting || latch.getCount() == 0) {
                return;
            }
            result = value;
            latch.countDown();
        }
    }
}
