// Stand-in for the VoIP service SDK (com.yuntongxun.ecsdk), written from the app's callers.
package com.yuntongxun.ecsdk;

/** Whether one VoIP account is online. */
public class ECUserState {
    private boolean online;

    ECUserState(boolean online) {
        this.online = online;
    }

    public boolean isOnline() {
        return online;
    }
}
