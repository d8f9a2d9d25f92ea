package com.braredex.smartlockservant.ui.applibs.domain;

import com.braredex.smartlockservant.ui.activity.boss.entity.Staffs;

/**
 * One row of the boss's staff list (user.boss_friends_list): a Staffs entry plus the attendant's
 * VoIP account, the text "null" when there is none.
 */
public class User extends Staffs {
	private String voip_account;

	public String getVoip_account() {
		return voip_account;
	}
}
