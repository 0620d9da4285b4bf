/*
 * Process-wide singleton wrapping one cached thread pool. Idle workers are reused, new ones are
 * created on demand with no upper bound, and each task handed to execute runs on one of them.
 */
package com.galdarix.library.common.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台线程池，任务在工作线程上执行。
 */
public class ThreadManager {

    private static final ThreadManager INSTANCE = new ThreadManager();

    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            // Names are numbered from 1 in creation order, e.g. usdk-worker-1, usdk-worker-2.
            Thread t = new Thread(r, "usdk-worker-" + count.incrementAndGet());
            // Daemon threads do not keep the JVM alive on their own.
            t.setDaemon(true);
            return t;
        }
    });

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
