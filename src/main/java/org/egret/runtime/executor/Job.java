/*
 * A unit of work whose execute method is given a Startable.
 */
package org.egret.runtime.executor;

public interface Job {
    void execute(Startable startable);
}
