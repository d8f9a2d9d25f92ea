package com.braredex.smartlockservant.ui.activity.boss.entity;

/**
 * The reply to the attendant's unlock (service.unlock): code "1" when the
 * door opened, the server's message, and the power result in return_value ("1" power on, "-1" no
 * power device, "0" the power device failed).
 */
public class Unlockentity {
	private String code;
	private String msg;
	private String return_value;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getReturn_value() {
		return return_value;
	}
}
