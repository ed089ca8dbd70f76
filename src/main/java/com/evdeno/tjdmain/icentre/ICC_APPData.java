/*
 * Reads and writes string and int settings in one private SharedPreferences file, opened on first
 * use from ICC's context and then kept, so ICC.initContext or ICC.initApplct must run before any
 * read or write. The id variants store a setting per id under the joined key. Writes use apply, so
 * a value reads back at once while the disk write finishes in the background.
 */
package com.evdeno.tjdmain.icentre;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings kept on the phone, by key or by key and id. A missing key reads "" (strings) or 0
 * (ints).
 */
public class ICC_APPData
{
	private static final String PREF_NAME = "ICC_APPData";

	private static ICC_APPData mInstance = null;

	private SharedPreferences mSP = null;

	public static synchronized ICC_APPData GetInstance()
	{
		if (mInstance == null)
			mInstance = new ICC_APPData();
		return mInstance;
	}

	private ICC_APPData()
	{
	}

	private SharedPreferences sp()
	{
		if (mSP == null)
		{
			Context ctx = ICC.getContext();
			if (ctx == null)
				throw new IllegalStateException("ICC_APPData used before ICC.initContext");
			mSP = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		}
		return mSP;
	}

	private static String idKey(String iKey, String iID)
	{
		// Example: key "name" with id "A1" becomes "name@A1".
		return iKey + "@" + iID;
	}

	public String getStringData(String iKey)
	{
		String v = sp().getString(iKey, "");
		return v == null ? "" : v;
	}

	public void setStringData(String iKey, String iValue)
	{
		sp().edit().putString(iKey, iValue).apply();
	}

	public int getIntData(String iKey)
	{
		// A key stored with setStringData throws ClassCastException here, so each key must keep
		// one type.
		return sp().getInt(iKey, 0);
	}

	public void setIntData(String iKey, int iValue)
	{
		sp().edit().putInt(iKey, iValue).apply();
	}

	public String getStringData_ID(String iKey, String iID)
	{
		return getStringData(idKey(iKey, iID));
	}

	public void setStringData_ID(String iKey, String iID, String iValue)
	{
		setStringData(idKey(iKey, iID), iValue);
	}
}
