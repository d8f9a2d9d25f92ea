/*
 * Holds one room's id, number, status code and task flag, plus do-not-disturb, power and door
 * fields, each with a getter and a setter. The static getRoomStateStr turns status codes "0" to
 * "3" into Chinese display labels.
 */
package com.braredex.smartlockservant.model;

public class Room {
	String room_id;
	String room_no;
	String status;
	String task_flag;
	String no_disturb;
	private String poweron;
	/**
	 * These int fields start at 0, and the constructor leaves them, no_disturb and poweron unset.
	 */
	int openDoor=0;
	int getPower=0;
	public Room(String id,String roomno,String status1,String flag){
		room_id=id;
		room_no=roomno;
		status=status1;
		task_flag=flag;
		
	}
	
	public String getNo_disturb() {
		return no_disturb;
	}
	public void setNo_disturb(String no_disturb) {
		this.no_disturb = no_disturb;
	}
	public String getPoweron() {
		return poweron;
	}
	public void setPoweron(String poweron) {
		this.poweron = poweron;
	}
	public int getOpenDoor() {
		return openDoor;
	}
	public void setOpenDoor(int openDoor) {
		this.openDoor = openDoor;
	}
	public int getGetPower() {
		return getPower;
	}
	public void setGetPower(int getPower) {
		this.getPower = getPower;
	}
	public String getRoom_id() {
		return room_id;
	}
	/**
	 * Maps a status code to its label, for example "2" gives 退房待查, and any other code gives the
	 * empty string. Switching on a String throws NullPointerException when status is null.
	 */
	public static String getRoomStateStr(String status) {
		String statusStr = "";
		switch (status) {
		case "0":
			statusStr="免打扰";
			break;
		case "1":
			statusStr="入住";
			break;
		case "2":
			statusStr="退房待查";
			break;
		case "3":
			statusStr="已清洁";
			break;
		default:
			break;
		}
		return statusStr;
	}
	public void setRoom_id(String room_id) {
		this.room_id = room_id;
	}
	public String getRoom_no() {
		return room_no;
	}
	public void setRoom_no(String room_no) {
		this.room_no = room_no;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getTask_flag() {
		return task_flag;
	}
	public void setTask_flag(String task_flag) {
		this.task_flag = task_flag;
	}
	
	

}
