package com.braredex.smartlockservant.model.entity;

import org.json.JSONObject;

/**
 * One open task of a room (an "items" row of service.get_room_task_list). RoomTaskActivity builds
 * it empty and fills it from the row with parseFromJson; a missing key reads as "".
 */
public class RoomTaskEntity {
	private String task_id;
	private String service_type;
	private String create_time;
	private String content_type;
	private String content;
	private String attendant_id;
	private String task_state;

	public void parseFromJson(JSONObject object) {
		task_id = object.optString("task_id");
		service_type = object.optString("service_type");
		create_time = object.optString("create_time");
		content_type = object.optString("content_type");
		content = object.optString("content");
		attendant_id = object.optString("attendant_id");
		task_state = object.optString("task_state");
	}

	public String getTask_id() {
		return task_id;
	}

	public String getService_type() {
		return service_type;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getContent_type() {
		return content_type;
	}

	public String getContent() {
		return content;
	}

	public String getAttendant_id() {
		return attendant_id;
	}

	public String getTask_state() {
		return task_state;
	}
}
