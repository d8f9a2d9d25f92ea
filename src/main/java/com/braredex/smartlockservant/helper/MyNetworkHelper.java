/*
 * Reports whether the device has a usable network connection through the platform
 * ConnectivityManager. The Activity overload scans every network and returns true on the first one
 * in CONNECTED state. The no-argument overload gets the manager from the AppContext singleton and
 * accepts only Wi-Fi, returning false whenever mobile data is connected or connecting. Both
 * overloads overwrite the one shared static manager field before reading it.
 */
package com.braredex.smartlockservant.helper;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

import com.braredex.smartlockservant.AppContext;

public class MyNetworkHelper {
	private  static ConnectivityManager  connectivityManager;
	public static boolean  isNetworkAvailable(Activity activity)
{
		
		// 当前的应用程序上下文
	   connectivityManager = 
	    (ConnectivityManager) activity
	   .getApplicationContext()
	   // 获取连接管理服务
	   .getSystemService(Context.CONNECTIVITY_SERVICE);
	  if (connectivityManager == null) {
	   return false;
	  } else {
	   // 得到所有的NetworkInfo
	   NetworkInfo[] networkInfo = connectivityManager
	     .getAllNetworkInfo();
	   if (networkInfo != null && networkInfo.length > 0) {
	    for (int i = 0; i < networkInfo.length; i++) {
	     // 输出状态和类型
	     System.out.println(i + "===状态===" +networkInfo[i].getState());
	     System.out.println(i + "===类型===" + networkInfo[i].getTypeName());
	     // 判断当前状态是否已经连接
	     if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
	      return true;
	     }
	    }
	   }
	  }
	  return false;
	}
	public static boolean isNetworkAvailable() {
		connectivityManager = 
				    (ConnectivityManager)AppContext.getInstance().
				   getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo mobile = connectivityManager.getNetworkInfo(
                ConnectivityManager.TYPE_MOBILE);
		// A missing mobile entry counts as DISCONNECTED, so Wi-Fi alone then decides the result.
		State gprs = mobile == null ? State.DISCONNECTED : mobile.getState();
		State wifi = connectivityManager.getNetworkInfo(
                ConnectivityManager.TYPE_WIFI).getState();
        // 移动网络已连接或正在连接时返回false，只认WiFi
        if (gprs == State.CONNECTED || gprs == State.CONNECTING) {
        	return false;
        }
        // Wi-Fi is checked only after mobile is neither connected nor connecting, and a Wi-Fi link
        // that is still CONNECTING already returns true.
        if (wifi == State.CONNECTED || wifi == State.CONNECTING) {
        	return true;
        }
    return false;
	}
}
