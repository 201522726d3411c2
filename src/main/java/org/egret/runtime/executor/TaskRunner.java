/*
 * Feeds Runnables and Jobs into a PriorityPool, with priority 10 when none is given. It reports
 * through Startable whether start has run.
 */
package org.egret.runtime.executor;

public class TaskRunner implements Startable {
    PriorityPool pool;
    /**
     * Marked volatile so that threads other than the caller of start see the change.
     */
    private volatile boolean started = false;

    public TaskRunner() {
        this.pool = PriorityPool.create(Runtime.getRuntime().availableProcessors());
    }

    public void post(Runnable runnable) {
        post(runnable, 10);
    }

    public void post(Runnable runnable, int priority) {
        // A null runnable or a missing pool is dropped without error.
        if ((this.pool == null) || (runnable == null))
            return;
        this.pool.post(runnable, priority);
    }

    public void post(Job job) {
        post(job, 10);
    }

    public void post(Job job, int priority) {
        if (job == null)
            return;
        post(new JobRunnable(this, job), priority);
    }

    @Override
    public boolean isStarted() {
        return this.started;
    }

    public void start() {
        if (this.started)
            return;
        // The flag is set before the thread is created, so a repeat call returns early.
        this.started = true;
        new Thread(new PoolStarter(this)).start();
    }
}
