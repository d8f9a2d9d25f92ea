package com.braredex.smartlockservant.ui.activity.boss.entity;

/**
 * An attendant on duty (user.onduty_attendant_list), as the boss picks one to assign a task to.
 */
public class WaiterEntity {
	private String attendant_id;
	private String name;

	public String getAttendant_id() {
		return attendant_id;
	}

	public String getName() {
		return name;
	}
}
