package com.braredex.smartlockservant.model;

/**
 * One task as the boss sees it (service.boss_get_task). checkin_name is a JSON array of the
 * guests' names kept as text; type is "1" for a text task and "2" for a voice task.
 */
public class TaskDetailsInfo {
	private String room_state;
	private String checkin_name;
	private String task_type;
	private String create_time;
	private String type;
	private String task_content;

	public String getRoom_state() {
		return room_state;
	}

	public String getCheckin_name() {
		return checkin_name;
	}

	public String getTask_type() {
		return task_type;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getType() {
		return type;
	}

	public String getTask_content() {
		return task_content;
	}
}
