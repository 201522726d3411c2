// Stand-in for the Nox SDK (sign-in and billing), used only so the project's code runs.
package com.bignox.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bignox.sdk.export.entity.KSAppEntity;
import com.bignox.sdk.export.entity.KSConsumeEntity;
import com.bignox.sdk.export.entity.KSUserEntity;
import com.bignox.sdk.export.entity.KSUserRoleEntity;
import com.bignox.sdk.export.listener.NoxEvent;
import com.bignox.sdk.export.listener.OnConsumeListener;
import com.bignox.sdk.export.listener.OnEntryListener;
import com.bignox.sdk.export.listener.OnExitListener;
import com.bignox.sdk.export.listener.OnInitListener;
import com.bignox.sdk.export.listener.OnLoginListener;
import com.bignox.sdk.export.listener.OnLogoutListener;

import java.util.UUID;

public class NoxSDKPlatform {

    private static final String TAG = "NoxSDK";
    private static NoxSDKPlatform instance = new NoxSDKPlatform();

    private KSAppEntity appEntity;
    private KSUserEntity user;
    private OnLogoutListener logoutListener;
    private int consumeStatus = 1503;
    private int exitStatus = 4101;

    private NoxSDKPlatform() {
    }

    public static NoxSDKPlatform getInstance() {
        return instance;
    }

    // Starts a fresh SDK state: the test-only settings go back to their defaults.
    public static void init(KSAppEntity appEntity, Context context, OnInitListener listener) {
        Log.i(TAG, "init " + appEntity);
        instance = new NoxSDKPlatform();
        instance.appEntity = appEntity;
        post(() -> listener.finish(new NoxEvent<>(1005, appEntity)));
    }

    public void registerLogoutListener(OnLogoutListener listener) {
        Log.i(TAG, "registerLogoutListener");
        logoutListener = listener;
    }

    public void noxLogin(OnLoginListener listener) {
        Log.i(TAG, "noxLogin");
        KSUserEntity newUser = new KSUserEntity(UUID.randomUUID().toString(), UUID.randomUUID().toString());
        user = newUser;
        post(() -> listener.finish(new NoxEvent<>(0, newUser)));
    }

    public void noxEntryGame(KSUserRoleEntity role, OnEntryListener listener) {
        Log.i(TAG, "noxEntryGame " + role);
        post(() -> listener.finish(new NoxEvent<>(0, role)));
    }

    public void noxExit(OnExitListener listener) {
        Log.i(TAG, "noxExit");
        int status = exitStatus;
        post(() -> listener.finish(new NoxEvent<>(status, appEntity)));
    }

    public void noxConsume(KSConsumeEntity consume, OnConsumeListener listener) {
        Log.i(TAG, "noxConsume " + consume);
        int status = consumeStatus;
        post(() -> listener.finish(new NoxEvent<>(status, consume)));
    }

    public void noxLogout(OnLogoutListener listener) {
        Log.i(TAG, "noxLogout");
        KSUserEntity oldUser = user;
        user = null;
        post(() -> listener.finish(new NoxEvent<>(0, oldUser)));
    }

    public void noxPause() {
        Log.i(TAG, "noxPause");
    }

    public void noxResume() {
        Log.i(TAG, "noxResume");
    }

    public void noxDestroy() {
        Log.i(TAG, "noxDestroy");
    }

    // Test-only: the status noxConsume answers from now on (default 1503, pay failed).
    public void setConsumeStatus(int status) {
        Log.i(TAG, "setConsumeStatus " + status);
        consumeStatus = status;
    }

    // Test-only: the status noxExit answers from now on (default 4101, cancel).
    public void setExitStatus(int status) {
        Log.i(TAG, "setExitStatus " + status);
        exitStatus = status;
    }

    // Test-only: a logout made inside the SDK's own screens; tells the registered listener.
    public void logoutFromSdk() {
        Log.i(TAG, "logoutFromSdk");
        KSUserEntity oldUser = user;
        user = null;
        OnLogoutListener listener = logoutListener;
        if (listener != null) {
            post(() -> listener.finish(new NoxEvent<>(0, oldUser)));
        }
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
