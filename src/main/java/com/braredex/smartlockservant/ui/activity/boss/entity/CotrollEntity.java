package com.braredex.smartlockservant.ui.activity.boss.entity;

/**
 * A room awaiting the boss's check (service.admin_task), with the attendant in charge of it.
 * name and voip_account are the text "null" when the room has no attendant or no VoIP account.
 */
public class CotrollEntity {
	private String room_id;
	private String room_no;
	private String name;
	private String voip_account;
	private String phone_no;

	public String getRoom_id() {
		return room_id;
	}

	public String getRoom_no() {
		return room_no;
	}

	public String getName() {
		return name;
	}

	public String getVoip_account() {
		return voip_account;
	}

	public String getPhone_no() {
		return phone_no;
	}
}
