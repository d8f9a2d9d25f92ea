/*
 * Holds custom permission name strings in a nested permission class, so code refers to them as
 * Manifest.permission constants.
 */
package com.braredex.smartlockservant;

public final class Manifest {
	public static final class permission {
		public static final String RECEIVE_MSG = "com.braredex.smartlockservant.permission.RECEIVE_MSG";
		public static final String INCOMING_CALL = "com.braredex.smartlockservant.permission.INCOMING_CALL";
		public static final String smartlockservant = "getui.permission.GetuiService.com.sht.smartlockservant";
	}
}
