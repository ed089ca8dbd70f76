package com.evdeno.tjdmain.icentre;

/**
 * The lock page: the tab the app must return to while something runs on it (a GPS run). Kept in
 * memory only, so a new start of the app is never locked.
 */
public class ICCManager
{
	private static String mLockPage = null;

	public static void init()
	{
		mLockPage = null;
	}

	/**
	 * null when no page is locked.
	 */
	public static String GetLockPage()
	{
		return mLockPage;
	}

	public static void SetLockPage(String iPageName)
	{
		mLockPage = iPageName;
	}

	public static void ClearLockPage()
	{
		mLockPage = null;
	}
}
