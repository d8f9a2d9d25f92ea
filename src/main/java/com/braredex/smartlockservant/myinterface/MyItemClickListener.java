/*
 * Callback reporting a clicked item view and its position.
 */
package com.braredex.smartlockservant.myinterface;

import android.view.View;

public interface MyItemClickListener {
public void onItemClick(View view,int postion);
}
