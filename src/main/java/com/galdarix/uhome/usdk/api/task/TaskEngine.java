/*
 * Shared runner around one ScheduledExecutorService, reached through getInstance, so immediate and
 * delayed tasks queue on the same thread.
 */
package com.galdarix.uhome.usdk.api.task;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 单线程任务队列：所有任务（含延时任务）在同一个线程上按序执行。
 */
public class TaskEngine {

    private static final TaskEngine INSTANCE = new TaskEngine();

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "usdk-task-engine");
                    // A daemon thread does not keep the JVM alive on its own.
                    t.setDaemon(true);
                    return t;
                }
            });

    public static TaskEngine getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public void executeDelayed(Runnable task, long delayMillis) {
        // A zero or negative delay runs the task as soon as the thread is free; a slow task holds
        // up every task queued behind it.
        executor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
