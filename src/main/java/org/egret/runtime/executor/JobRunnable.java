package org.egret.runtime.executor;

/**
 * Runs a posted Job, handing it the runner it was posted to.
 */
class JobRunnable implements Runnable {
    private final TaskRunner runner;
    private final Job job;

    JobRunnable(TaskRunner runner, Job job) {
        this.runner = runner;
        this.job = job;
    }

    @Override
    public void run() {
        job.execute(runner);
    }
}
