/*
 * Callback reporting a long-pressed item view and its position.
 */
package com.braredex.smartlockservant.myinterface;

import android.view.View;

public interface MyItemLongClickListener {
	public void onItemLongClick(View view,int postion);
}
