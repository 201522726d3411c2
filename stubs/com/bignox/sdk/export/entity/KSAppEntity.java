// Stand-in for the Nox SDK (sign-in and billing), used only so the project's code runs.
package com.bignox.sdk.export.entity;

public class KSAppEntity {

    private String appId;
    private String appKey;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public String toString() {
        return "KSAppEntity{appId=" + appId + ", appKey=" + appKey + "}";
    }
}
