/*
 * Callback for a click inside a list row, with the row, widget, position and which.
 */
package com.braredex.smartlockservant.myinterface;

import android.view.View;

public interface ListItemClickHelp  {  
    void onClick(View item,View widget,int position,int which);  
  
}
