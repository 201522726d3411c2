package org.egret.runtime.executor;

/**
 * Run by the thread that TaskRunner.start() launches: starts the pool on the waiting work.
 */
class PoolStarter implements Runnable {
    private final TaskRunner runner;

    PoolStarter(TaskRunner runner) {
        this.runner = runner;
    }

    @Override
    public void run() {
        runner.pool.start();
    }
}
