package com.evdeno.tjdmain.db;

import com.evdeno.tjdmain.icentre.BaseDataList;

import java.util.List;

/**
 * The step goal, by user id (the watch's address).
 */
public class UsrSportParaDO
{
	/**
	 * Never null: with nothing stored the goal is null.
	 */
	public BaseDataList.UsrSportPara get(String iUserID)
	{
		BaseDataList.UsrSportPara para = new BaseDataList.UsrSportPara();
		para.mUserID = iUserID;
		if (iUserID == null)
			return para;
		List<String[]> rows = DbOpenHelper.getInstance().query("SELECT goalStep FROM UsrSportPara WHERE userID = ?", iUserID);
		if (!rows.isEmpty())
			para.mGoalStep = rows.get(0)[0];
		return para;
	}

	public void save(BaseDataList.UsrSportPara iPara)
	{
		DbOpenHelper.getInstance().exec("INSERT OR REPLACE INTO UsrSportPara(userID, goalStep) VALUES(?, ?)",
				iPara.mUserID, iPara.mGoalStep);
	}
}
