package com.evdeno.tjdmain.db;

import com.evdeno.tjdmain.icentre.BaseDataList;

import java.util.ArrayList;
import java.util.List;

/**
 * Heart-rate readings by watch; a reading with the same time is kept once.
 */
public class AE_HrtDDO
{
	/** Stores (or replaces) a reading taken at iMsrTime ("yyyy-MM-dd HH:mm:ss"). */
	public void save(String iDevAddr, String iMsrTime, String iHrtRate)
	{
		DbOpenHelper.getInstance().exec("INSERT OR REPLACE INTO AE_HrtD(devAddr, date, msrTime, hrtRate) VALUES(?, ?, ?, ?)",
				iDevAddr, iMsrTime.substring(0, 10), iMsrTime, iHrtRate);
	}

	/** The day's latest reading, or null. */
	public BaseDataList.AE_HrtDDat getMaxOfDate(String iDevAddr, String iDate)
	{
		List<BaseDataList.AE_HrtDDat> li = getLists(iDevAddr, iDate, iDate);
		return li.isEmpty() ? null : li.get(0);
	}

	/** The readings from day iFrom to day iTo (inclusive), latest first. */
	public List<BaseDataList.AE_HrtDDat> getLists(String iDevAddr, String iFrom, String iTo)
	{
		List<BaseDataList.AE_HrtDDat> li = new ArrayList<>();
		if (iDevAddr == null)
			return li;
		for (String[] r : DbOpenHelper.getInstance().query("SELECT date, msrTime, hrtRate FROM AE_HrtD WHERE devAddr = ? AND date >= ? AND date <= ? ORDER BY msrTime DESC", iDevAddr, iFrom, iTo))
		{
			BaseDataList.AE_HrtDDat d = new BaseDataList.AE_HrtDDat();
			d.mDate = r[0];
			d.mMsrTime = r[1];
			d.mHrtRate = r[2];
			li.add(d);
		}
		return li;
	}
}
