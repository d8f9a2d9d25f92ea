/*
 * One static flag shared by every caller; it reads false until something sets it.
 */
package com.braredex.smartlockservant.voip.ui.voip;

/**
 * 呼叫帮助类：记录当前呼叫是否为视频呼叫。
 */
public class VoIPCallHelper {
    public static boolean isVideoCall;
}
