/*
 * Holds one task record, its ID, creation time, content text and attendant id, all set by the
 * constructor and exposed through getters and setters.
 */
package com.braredex.smartlockservant.model;

public class Task {
String task_content;
String attendant_id;
String ID;
String create_time;
public Task(String id,String time,String content,String attendantid){
	ID=id;
	create_time=time;
	task_content=content;
	attendant_id=attendantid;
}


public String getTask_content() {
	return task_content;
}
public void setTask_content(String task_content) {
	this.task_content = task_content;
}
public String getAttendant_id() {
	return attendant_id;
}
public void setAttendant_id(String attendant_id) {
	this.attendant_id = attendant_id;
}
public String getID() {
	return ID;
}
/**
 * The parameter differs from the field ID only in case, so no this is needed.
 */
public void setID(String id) {
	ID = id;
}
public String getCreate_time() {
	return create_time;
}
public void setCreate_time(String create_time) {
	this.create_time = create_time;
}


}
