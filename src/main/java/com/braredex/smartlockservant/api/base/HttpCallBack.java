/*
 * Request callback where only onSuccess is required; the other hooks default to empty bodies.
 */
package com.braredex.smartlockservant.api.base;

public abstract class HttpCallBack {

	public void onStart() {
	}

	public abstract void onSuccess(ResponseBean responseBean);

	public void onFailure(String code, String message) {
	}

	public void onFinish() {
	}
}
