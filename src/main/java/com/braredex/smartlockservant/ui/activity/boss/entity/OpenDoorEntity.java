package com.braredex.smartlockservant.ui.activity.boss.entity;

/**
 * The reply to the boss's unlock (service.administrator_unlock): code "1" when the door opened,
 * and the server's message.
 */
public class OpenDoorEntity {
	private String code;
	private String msg;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
