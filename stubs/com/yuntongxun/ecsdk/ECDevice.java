// Stand-in for the VoIP service SDK (com.yuntongxun.ecsdk), written from the app's callers. No VoIP
// service is reachable here, so every user is reported offline.
package com.yuntongxun.ecsdk;

import android.os.Handler;
import android.os.Looper;

/** Entry point of the VoIP SDK: presence, the call manager, logout and release. */
public class ECDevice {

    public interface OnGetUsersStateListener {
        void onGetUsersState(ECError error, ECUserState... userStates);
    }

    public interface OnLogoutListener {
        void onLogout();
    }

    private static ECVoIPCallManager callManager;

    /** Answers later on the main thread with one state per account, each offline. */
    public static void getUsersState(final String[] accounts, final OnGetUsersStateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ECUserState[] states = new ECUserState[accounts.length];
                for (int i = 0; i < accounts.length; i++) {
                    states[i] = new ECUserState(false);
                }
                listener.onGetUsersState(new ECError(), states);
            }
        });
    }

    public static ECVoIPCallManager getECVoIPCallManager() {
        if (callManager == null) {
            callManager = new ECVoIPCallManager();
        }
        return callManager;
    }

    public static void logout(OnLogoutListener listener) {
        listener.onLogout();
    }

    /** Releases the SDK: the call manager and its current call are dropped. */
    public static void unInitial() {
        callManager = null;
    }
}
