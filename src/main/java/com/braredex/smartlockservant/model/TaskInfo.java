package com.braredex.smartlockservant.model;

/**
 * Every field is a String and has a plain getter and setter. The no-argument constructor leaves
 * all of them null.
 */
public class TaskInfo {
private String emid;
private String content;
private String assign;
private String voip_account;
private String room_no;
private String phone_no;
private String name;
private String task_id;
private String create_time;
/**
 * @return the create_time
 */
public String getCreate_time() {
	return create_time;
}
/**
 * @param create_time the create_time to set
 */
public void setCreate_time(String create_time) {
	this.create_time = create_time;
}
public TaskInfo() {
	super();
}
/**
 * Sets every field except create_time, which only setCreate_time assigns. All eight parameters are
 * Strings, so passing two in the wrong order still compiles and stores the values under the wrong
 * fields.
 */
public TaskInfo(String emid, String content, String assign,
		String voip_account, String room_no, String phone_no, String name,
		String task_id) {
	super();
	this.emid = emid;
	this.content = content;
	this.assign = assign;
	this.voip_account = voip_account;
	this.room_no = room_no;
	this.phone_no = phone_no;
	this.name = name;
	this.task_id = task_id;
}
/**
 * @return the emid
 */
public String getEmid() {
	return emid;
}
/**
 * @param emid the emid to set
 */
public void setEmid(String emid) {
	this.emid = emid;
}
/**
 * @return the content
 */
public String getContent() {
	return content;
}
/**
 * @param content the content to set
 */
public void setContent(String content) {
	this.content = content;
}
/**
 * @return the assign
 */
public String getAssign() {
	return assign;
}
/**
 * @param assign the assign to set
 */
public void setAssign(String assign) {
	this.assign = assign;
}
/**
 * @return the voip_account
 */
public String getVoip_account() {
	return voip_account;
}
/**
 * @param voip_account the voip_account to set
 */
public void setVoip_account(String voip_account) {
	this.voip_account = voip_account;
}
/**
 * @return the room_no
 */
public String getRoom_no() {
	return room_no;
}
/**
 * @param room_no the room_no to set
 */
public void setRoom_no(String room_no) {
	this.room_no = room_no;
}
/**
 * @return the phone_no
 */
public String getPhone_no() {
	return phone_no;
}
/**
 * @param phone_no the phone_no to set
 */
public void setPhone_no(String phone_no) {
	this.phone_no = phone_no;
}
/**
 * @return the name
 */
public String getName() {
	return name;
}
/**
 * @param name the name to set
 */
public void setName(String name) {
	this.name = name;
}
/**
 * @return the task_id
 */
public String getTask_id() {
	return task_id;
}
/**
 * @param task_id the task_id to set
 */
public void setTask_id(String task_id) {
	this.task_id = task_id;
}

}
