// Stand-in for the Egret engine's JS-callable interface: what the host registers with
// EgretGameEngine.setRuntimeInterface, called with the message the game's JS sends.
package org.egret.egretframeworknative.engine;

public interface IRuntimeInterface {
    void callback(String message);
}
