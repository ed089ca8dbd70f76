package com.evdeno.tjdmain.icentre;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

/**
 * The ToUi broadcast: the link's state (extra ToUi_D0: "Connecting", "BT_BLE_Connected", or
 * anything else for a lost link) and its events (extra ToUi_D1, e.g. "FindPhone_Ring").
 */
public class ICC_Contents
{
	public static String ToUi = "com.evdeno.tjdmain.ICC_ToUi";
	public static String ToUi_D0 = "ICC_ToUi_D0";
	public static String ToUi_D1 = "ICC_ToUi_D1";

	private static Context mAppContext = null;

	public static void initAppContext(Application iApp)
	{
		mAppContext = iApp;
		ICC.initApplct(iApp);
		ICC.initContext(iApp);
	}

	/**
	 * Sends ToUi inside this app. A null extra is left out.
	 */
	public static void Send_ToUi(String iD0, String iD1)
	{
		Context ctx = mAppContext != null ? mAppContext : ICC.getContext();
		if (ctx == null)
			return;
		Intent intent = new Intent(ToUi);
		intent.setPackage(ctx.getPackageName());
		if (iD0 != null)
			intent.putExtra(ToUi_D0, iD0);
		if (iD1 != null)
			intent.putExtra(ToUi_D1, iD1);
		ctx.sendBroadcast(intent);
	}
}
