// Stand-in for the VoIP service SDK (com.yuntongxun.ecsdk), written from the app's callers. No VoIP
// service is reachable: the call placed is only kept in memory.
package com.yuntongxun.ecsdk;

/** Places and ends calls; holds the current call. */
public class ECVoIPCallManager {

    public enum CallType {
        VOICE, VIDEO, DIRECT
    }

    private int callCount;
    private String currentCallId;

    /** Places a call to number (a VoIP account, or a phone number for DIRECT); null for no number. */
    public String makeCall(CallType callType, String number) {
        if (number == null || number.length() == 0) {
            return null;
        }
        callCount++;
        currentCallId = "call" + callCount;
        return currentCallId;
    }

    public void releaseCall(String callId) {
        if (callId.equals(currentCallId)) {
            currentCallId = null;
        }
    }
}
