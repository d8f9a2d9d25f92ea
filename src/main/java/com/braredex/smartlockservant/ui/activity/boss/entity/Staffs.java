/*
 * Mutable record of five String fields and one int counter, with a getter and a setter for each
 * and no validation.
 */
package com.braredex.smartlockservant.ui.activity.boss.entity;

public class Staffs {
	
	private String id_image;
	private String name;
	private String emid;
	/**
	 * Held as text rather than a boolean, so callers must compare the string they get back.
	 */
	private String on_duty;
	private String phone;
	/**
	 * Starts at 0, and nothing here increments or resets it.
	 */
	private int unreadMsgView;
	
	public int getUnreadMsgView() {
		return unreadMsgView;
	}
	public void setUnreadMsgView(int unreadMsgView) {
		this.unreadMsgView = unreadMsgView;
	}
	public String getId_image() {
		return id_image;
	}
	public void setId_image(String id_image) {
		this.id_image = id_image;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getEmid() {
		return emid;
	}
	public void setEmid(String emid) {
		this.emid = emid;
	}
	public String getOn_duty() {
		return on_duty;
	}
	public void setOn_duty(String on_duty) {
		this.on_duty = on_duty;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
}
