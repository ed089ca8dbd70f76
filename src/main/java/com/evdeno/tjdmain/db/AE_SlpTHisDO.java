package com.evdeno.tjdmain.db;

import com.evdeno.tjdmain.icentre.BaseDataList;

import java.util.ArrayList;
import java.util.List;

/**
 * Sleep segments by watch: each starts at mRcdTime ("yyyy-MM-dd HH:mm:ss") and lasts mTime
 * seconds in phase mSlpMode. A segment with the same start is kept once.
 */
public class AE_SlpTHisDO
{
	public static final String MODE_SOBER = "0";
	public static final String MODE_LIGHT = "1";
	public static final String MODE_DEEP = "2";

	/** Stores (or replaces) a segment; mDate defaults to the day of mRcdTime. */
	public void save(String iDevAddr, BaseDataList.AE_SlpTHis iHis)
	{
		String date = iHis.mDate != null ? iHis.mDate : iHis.mRcdTime.substring(0, 10);
		DbOpenHelper.getInstance().exec("INSERT OR REPLACE INTO AE_SlpTHis(devAddr, date, rcdTime, time, slpMode, slpLevel, turnNum) VALUES(?, ?, ?, ?, ?, ?, ?)",
				iDevAddr, date, iHis.mRcdTime, iHis.mTime, iHis.mSlpMode, iHis.mSlpLevel, iHis.mTurnNum);
	}

	/** The segments starting from iFromDT to iToDT (inclusive, "yyyy-MM-dd HH:mm:ss"), in time order. */
	public List<BaseDataList.AE_SlpTHis> getLists(String iDevAddr, String iFromDT, String iToDT)
	{
		List<BaseDataList.AE_SlpTHis> li = new ArrayList<>();
		if (iDevAddr == null)
			return li;
		for (String[] r : DbOpenHelper.getInstance().query("SELECT date, rcdTime, time, slpMode, slpLevel, turnNum FROM AE_SlpTHis WHERE devAddr = ? AND rcdTime >= ? AND rcdTime <= ? ORDER BY rcdTime", iDevAddr, iFromDT, iToDT))
		{
			BaseDataList.AE_SlpTHis h = new BaseDataList.AE_SlpTHis();
			h.mDate = r[0];
			h.mRcdTime = r[1];
			h.mTime = r[2];
			h.mSlpMode = r[3];
			h.mSlpLevel = r[4];
			h.mTurnNum = r[5];
			li.add(h);
		}
		return li;
	}
}
