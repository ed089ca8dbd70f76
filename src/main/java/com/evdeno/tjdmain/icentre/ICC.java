package com.evdeno.tjdmain.icentre;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application and its context for the data centre (settings, database, broadcasts).
 */
public class ICC
{
	private static Application mApplct = null;
	private static Context mContext = null;

	public static void initApplct(Application iApp)
	{
		mApplct = iApp;
	}

	public static void initContext(Context iContext)
	{
		mContext = iContext.getApplicationContext() != null ? iContext.getApplicationContext() : iContext;
	}

	public static Application getApplct()
	{
		return mApplct;
	}

	/**
	 * The context set by initContext, or the application when only that was set.
	 */
	public static Context getContext()
	{
		if (mContext == null)
			return mApplct;
		return mContext;
	}
}
