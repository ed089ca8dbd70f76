/*
 * Keeps one height-and-weight row per user id in the UsrListInfo table through the shared
 * DbOpenHelper.
 */
package com.evdeno.tjdmain.db;

import com.evdeno.tjdmain.icentre.BaseDataList;

import java.util.List;

/**
 * The user's body figures, by user id.
 */
public class UsrListInfoDO
{
	/**
	 * null when nothing is stored for the id.
	 */
	public BaseDataList.UsrListInfo get(String iUserID)
	{
		// userID is the table's primary key, so at most one row comes back.
		List<String[]> rows = DbOpenHelper.getInstance().query("SELECT height, weight FROM UsrListInfo WHERE userID = ?", iUserID);
		if (rows.isEmpty())
			return null;
		BaseDataList.UsrListInfo info = new BaseDataList.UsrListInfo();
		info.mUserID = iUserID;
		info.mHeight = rows.get(0)[0];
		info.mWeight = rows.get(0)[1];
		return info;
	}

	public void save(BaseDataList.UsrListInfo iInfo)
	{
		// INSERT OR REPLACE overwrites any row already stored under the same userID.
		DbOpenHelper.getInstance().exec("INSERT OR REPLACE INTO UsrListInfo(userID, height, weight) VALUES(?, ?, ?)",
				iInfo.mUserID, iInfo.mHeight, iInfo.mWeight);
	}
}
