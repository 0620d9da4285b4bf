/*
 * Runs queued download tasks on a fixed pool of worker threads that all block on one shared
 * unbounded queue. Tasks added before start wait in the queue. start fills the pool up to the
 * thread count; calling it again adds no threads. stop drops waiting tasks and interrupts every
 * worker, after which start builds a new pool. start and stop are synchronized so they never
 * interleave on the worker list, while addAsyncTask relies on the queue's own thread safety.
 */
package com.galdarix.uhome.waterheater.module.functions.service.download;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 下载任务管理：工作线程依次执行队列中的下载任务
 */
public class DownloadTaskManager {

    private final int mThreadCount;
    private final int mPriority;
    private final boolean mDaemon;
    private final LinkedBlockingQueue<DownloadTask> mTasks = new LinkedBlockingQueue<DownloadTask>();
    private final List<Thread> mWorkers = new ArrayList<Thread>();

    /**
     * @param threadCount 工作线程数，0 或更小为 1 个
     * @param priority    线程优先级，0 为默认优先级
     * @param daemon      是否为守护线程（不阻止进程退出）
     */
    public DownloadTaskManager(int threadCount, int priority, boolean daemon) {
        mThreadCount = Math.max(1, threadCount);
        // A priority above Thread.MAX_PRIORITY makes setPriority in start throw
        // IllegalArgumentException.
        mPriority = priority <= 0 ? Thread.NORM_PRIORITY : priority;
        mDaemon = daemon;
    }

    public synchronized void start() {
        while (mWorkers.size() < mThreadCount) {
            Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (!Thread.currentThread().isInterrupted()) {
                            // take blocks until a task arrives; an interrupt during that wait ends
                            // the loop through InterruptedException, and one arriving during a
                            // task is seen at the next loop check.
                            mTasks.take().run();
                        }
                    } catch (InterruptedException e) {
                        // stop() 结束工作线程
                    }
                }
            }, "DownloadTaskManager-" + mWorkers.size());
            worker.setPriority(mPriority);
            worker.setDaemon(mDaemon);
            worker.start();
            mWorkers.add(worker);
        }
    }

    public void addAsyncTask(DownloadTask task) {
        mTasks.add(task);
    }

    /**
     * 清空未开始的任务并结束工作线程；正在执行的任务会执行完
     */
    public synchronized void stop() {
        mTasks.clear();
        for (Thread worker : mWorkers) {
            worker.interrupt();
        }
        mWorkers.clear();
    }
}
