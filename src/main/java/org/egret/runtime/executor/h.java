package org.egret.runtime.executor;

/**
 * Run by the thread that TaskRunner.start() launches: starts the pool on the waiting work.
 */
class h implements Runnable {
    private final TaskRunner runner;

    h(TaskRunner runner) {
        this.runner = runner;
    }

    @Override
    public void run() {
        runner.pool.b();
    }
}
