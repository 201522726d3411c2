/*
 * Checks that TaskRunner holds posted work until start(), then runs it highest priority first and
 * in posting order among equal priorities. Gate tasks at priority 100 occupy every pool thread, so
 * the rest queues up behind them and its order can be observed on one freed worker.
 */
package org.egret.runtime.executor;

import static java.util.concurrent.TimeUnit.*;
import static org.junit.Assert.*;

import java.util.*;
import java.util.concurrent.*;
import java.util.function.Consumer;
import org.junit.Test;

public class TaskRunnerTest {
    @Test
    public void runsPostedWorkAfterStartHighestPriorityFirstInPostingOrder() throws Exception {
        TaskRunner runner = new TaskRunner();
        // One gate task per processor assumes the pool has that many threads.
        int threads = Runtime.getRuntime().availableProcessors();
        Semaphore gate = new Semaphore(0);
        CountDownLatch gated = new CountDownLatch(threads), done = new CountDownLatch(4);
        for (int i = 0; i < threads; i++) {
            runner.post(() -> {
                gated.countDown();
                // Blocks its worker until a permit arrives or 5 s pass.
                try { gate.tryAcquire(5, SECONDS); } catch (InterruptedException e) { }
            }, 100);
        }
        List<String> ran = Collections.synchronizedList(new ArrayList<>());
        Set<Thread> on = ConcurrentHashMap.newKeySet();
        Consumer<String> run = s -> { ran.add(s); on.add(Thread.currentThread()); done.countDown(); };
        runner.post(() -> run.accept("1"), 1);
        runner.post(s -> run.accept("20 job, started " + (s == runner && s.isStarted())), 20);
        // If run, a null would kill the worker and the rest would go on on another thread.
        runner.post((Runnable) null, 15);
        runner.post((Job) null, 15);
        runner.post(() -> run.accept("10 by default"));
        runner.post(() -> run.accept("20"), 20);
        try {
            // Before start nothing runs: the wait times out and no gate task has counted down.
            assertFalse(gated.await(300, MILLISECONDS));
            assertEquals(threads, gated.getCount());
            assertTrue(ran.isEmpty());
            runner.start();
            assertTrue(gated.await(5, SECONDS));
            // A single permit frees exactly one worker, so all four queued tasks run on it one
            // after another and their order is fixed.
            gate.release();
            assertTrue(done.await(5, SECONDS));
            // The job comes before "20" because both have priority 20 and it was posted first; the
            // default priority of 10 sits between 20 and 1, and neither null shows up.
            assertEquals(Arrays.asList("20 job, started true", "20", "10 by default", "1"), ran);
            assertEquals(1, on.size());
        } finally {
            // Frees the other workers so they don't sit out their 5 s timeouts.
            gate.release(threads);
        }
    }
}
