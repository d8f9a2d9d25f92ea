package com.braredex.smartlockservant.model;

/**
 * One row of the attendant's task list (service.get_attendant_task_and_no_list): a Task plus the
 * number of the room it belongs to. Gson fills the fields from the server's JSON keys.
 */
public class NewTaskEntity extends Task {
	private String room_no;

	public NewTaskEntity(String id, String time, String content, String attendantid) {
		super(id, time, content, attendantid);
	}

	public String getRoom_no() {
		return room_no;
	}
}
