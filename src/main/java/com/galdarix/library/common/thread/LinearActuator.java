package com.galdarix.library.common.thread;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 把异步调用变成同步：执行task后阻塞等待setResult，超时返回默认值。
 * 只取第一个结果，超时后再到的结果被丢弃。
 */
public class LinearActuator<T> {

    private final CountDownLatch latch = new CountDownLatch(1);
    private volatile boolean done;
    private T result;

    public T execute(Runnable task, T defaultResult, long timeoutMs) {
        synchronized (this) {
            result = defaultResult;
        }
        task.run();
        try {
            latch.await(Math.max(0, timeoutMs), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        synchronized (this) {
            done = true;
            return result;
        }
    }

    public void setResult(T value) {
        synchronized (this) {
            // 只取第一个结果
            if (done || latch.getCount() == 0) {
                return;
            }
            result = value;
        }
        latch.countDown();
    }
}
