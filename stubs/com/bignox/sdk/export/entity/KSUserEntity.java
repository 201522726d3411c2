// Stand-in for the Nox SDK (sign-in and billing), used only so the project's code runs.
package com.bignox.sdk.export.entity;

public class KSUserEntity {

    private final String uid;
    private final String accessToken;

    public KSUserEntity(String uid, String accessToken) {
        this.uid = uid;
        this.accessToken = accessToken;
    }

    public String getUid() {
        return uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public String toString() {
        return "KSUserEntity{uid=" + uid + ", accessToken=" + accessToken + "}";
    }
}
