// Stand-in for the VoIP service SDK (com.yuntongxun.ecsdk), written from the app's callers.
package com.yuntongxun.ecsdk;

/** The result of an SDK request. The app's callers never read it, so it carries nothing. */
public class ECError {
}
