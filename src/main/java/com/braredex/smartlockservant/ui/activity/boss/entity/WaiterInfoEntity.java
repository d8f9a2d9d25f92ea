package com.braredex.smartlockservant.ui.activity.boss.entity;

/**
 * One attendant's results for today (service.attendant_task_finish_state and the group version):
 * the tasks they hold and how many of those are done.
 */
public class WaiterInfoEntity {
	private String name;
	private String task_num;
	private String finish_num;

	public String getName() {
		return name;
	}

	public String getTask_num() {
		return task_num;
	}

	public String getFinish_num() {
		return finish_num;
	}
}
