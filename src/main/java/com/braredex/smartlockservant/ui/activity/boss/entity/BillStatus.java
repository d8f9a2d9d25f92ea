/*
 * Mutable holder for integer counts and float amounts, read and written only through its paired
 * getters and setters. No method checks a value or derives one field from another. Fields that are
 * never set keep Java's defaults of 0 and 0.0f.
 */
package com.braredex.smartlockservant.ui.activity.boss.entity;

public class BillStatus {
	
	private int aftertime_num;
	private int now_num;
	private int empty_num;
	/**
	 * Stored as a float with no range check, so a caller can store a fraction or a percentage here
	 * and gets back exactly what it set.
	 */
	private float checkin_rate;
	
	private int attendant_num;
	private int on_duty_num;
	
	private int today_comment;
	private int total_comment;
	
	/**
	 * The money amounts are floats, which keep about seven significant digits: a value of
	 * 1000000.01 is stored as 1000000.0, because floats near one million are 0.0625 apart.
	 */
	private float room_income;
	private float business_income;
	private float refund_income;
	/**
	 * Not computed from room_income, business_income or refund_income. setTotal_income is its only
	 * writer, so keeping it in line with the parts is up to whoever fills this object.
	 */
	private float total_income;
	
	public int getAftertime_num() {
		return aftertime_num;
	}
	public void setAftertime_num(int aftertime_num) {
		this.aftertime_num = aftertime_num;
	}
	public int getNow_num() {
		return now_num;
	}
	public void setNow_num(int now_num) {
		this.now_num = now_num;
	}
	public int getEmpty_num() {
		return empty_num;
	}
	public void setEmpty_num(int empty_num) {
		this.empty_num = empty_num;
	}
	public float getCheckin_rate() {
		return checkin_rate;
	}
	public void setCheckin_rate(float checkin_rate) {
		this.checkin_rate = checkin_rate;
	}
	public int getAttendant_num() {
		return attendant_num;
	}
	public void setAttendant_num(int attendant_num) {
		this.attendant_num = attendant_num;
	}
	public int getOn_duty_num() {
		return on_duty_num;
	}
	public void setOn_duty_num(int on_duty_num) {
		this.on_duty_num = on_duty_num;
	}
	public int getToday_comment() {
		return today_comment;
	}
	public void setToday_comment(int today_comment) {
		this.today_comment = today_comment;
	}
	public int getTotal_comment() {
		return total_comment;
	}
	public void setTotal_comment(int total_comment) {
		this.total_comment = total_comment;
	}
	public float getRoom_income() {
		return room_income;
	}
	public void setRoom_income(float room_income) {
		this.room_income = room_income;
	}
	public float getBusiness_income() {
		return business_income;
	}
	public void setBusiness_income(float business_income) {
		this.business_income = business_income;
	}
	public float getRefund_income() {
		return refund_income;
	}
	public void setRefund_income(float refund_income) {
		this.refund_income = refund_income;
	}
	public float getTotal_income() {
		return total_income;
	}
	public void setTotal_income(float total_income) {
		this.total_income = total_income;
	}
}
