// Stand-in for the Nox SDK (sign-in and billing), used only so the project's code runs.
package com.bignox.sdk.export.listener;

public class NoxEvent<T> {

    private final int status;
    private final T object;

    public NoxEvent(int status, T object) {
        this.status = status;
        this.object = object;
    }

    public int getStatus() {
        return status;
    }

    public T getObject() {
        return object;
    }
}
