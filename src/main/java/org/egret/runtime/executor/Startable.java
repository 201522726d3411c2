/*
 * Lets a caller ask whether something has been started.
 */
package org.egret.runtime.executor;

public interface Startable {
	boolean isStarted();
}
