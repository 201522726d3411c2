package org.egret.runtime.executor;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The runner's pool. Posted work waits in a priority queue; its threads start only with start().
 */
class PriorityPool {
    private final ThreadPoolExecutor executor;
    private final AtomicLong order = new AtomicLong();

    private PriorityPool(int threads) {
        executor = new ThreadPoolExecutor(threads, threads, 0L, TimeUnit.MILLISECONDS,
                new PriorityBlockingQueue<Runnable>());
    }

    static PriorityPool create(int threads) {
        return new PriorityPool(threads);
    }

    void post(Runnable runnable, int priority) {
        executor.getQueue().offer(new Task(runnable, priority, order.getAndIncrement()));
    }

    /** Starts the threads, which then take the waiting work. */
    void start() {
        executor.prestartAllCoreThreads();
    }

    // The higher priority runs first; equal priorities run in the order they were posted.
    private static class Task implements Runnable, Comparable<Task> {
        private final Runnable runnable;
        private final int priority;
        private final long order;

        Task(Runnable runnable, int priority, long order) {
            this.runnable = runnable;
            this.priority = priority;
            this.order = order;
        }

        @Override
        public void run() {
            runnable.run();
        }

        @Override
        public int compareTo(Task other) {
            if (priority != other.priority)
                return priority > other.priority ? -1 : 1;
            return Long.compare(order, other.order);
        }
    }
}
