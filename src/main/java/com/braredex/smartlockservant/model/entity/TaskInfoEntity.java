/*
 * Read-only holder of nine string fields with no setters and only the default constructor, so
 * values arrive only by reflection; toString lists all nine.
 */
package com.braredex.smartlockservant.model.entity;

/**
 * One task as the attendant sees it (service.get_task). status is the room's state ("1".."6"),
 * content_type "1" text or "2" voice, attendant_id the text "null" while nobody has claimed it.
 */
public class TaskInfoEntity {
	private String room_id;
	private String room_no;
	private String name;
	private String create_time;
	private String status;
	private String content_type;
	private String content;
	private String service_type;
	/**
	 * Compare with the text "null", not Java null: an unclaimed task still holds a non-null String
	 * here.
	 */
	private String attendant_id;

	public String getRoom_id() {
		return room_id;
	}

	public String getRoom_no() {
		return room_no;
	}

	public String getName() {
		return name;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getStatus() {
		return status;
	}

	public String getContent_type() {
		return content_type;
	}

	public String getContent() {
		return content;
	}

	public String getService_type() {
		return service_type;
	}

	public String getAttendant_id() {
		return attendant_id;
	}

	@Override
	public String toString() {
		// Each value is quoted, so a null field prints as 'null', the same as attendant_id's
		// "null" text while unclaimed.
		return "TaskInfoEntity{" +
				"room_id='" + room_id + '\'' +
				", room_no='" + room_no + '\'' +
				", name='" + name + '\'' +
				", create_time='" + create_time + '\'' +
				", status='" + status + '\'' +
				", content_type='" + content_type + '\'' +
				", content='" + content + '\'' +
				", service_type='" + service_type + '\'' +
				", attendant_id='" + attendant_id + '\'' +
				'}';
	}
}
