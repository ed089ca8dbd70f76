package com.evdeno.tjdmain.db;

import com.evdeno.tjdmain.icentre.BaseDataList;

import java.util.ArrayList;
import java.util.List;

/**
 * Blood-pressure readings by watch; a reading with the same time is kept once.
 */
public class AE_BldPrsDDO
{
	/** Stores (or replaces) a reading taken at iMsrTime ("yyyy-MM-dd HH:mm:ss"). */
	public void save(String iDevAddr, String iMsrTime, String iHPress, String iLPress)
	{
		DbOpenHelper.getInstance().exec("INSERT OR REPLACE INTO AE_BldPrsD(devAddr, date, msrTime, hPress, lPress) VALUES(?, ?, ?, ?, ?)",
				iDevAddr, iMsrTime.substring(0, 10), iMsrTime, iHPress, iLPress);
	}

	/** The day's latest reading, or null. */
	public BaseDataList.AE_BldPrsDDat getMaxOfDate(String iDevAddr, String iDate)
	{
		List<BaseDataList.AE_BldPrsDDat> li = getLists(iDevAddr, iDate, iDate);
		return li.isEmpty() ? null : li.get(0);
	}

	/** The readings from day iFrom to day iTo (inclusive), latest first. */
	public List<BaseDataList.AE_BldPrsDDat> getLists(String iDevAddr, String iFrom, String iTo)
	{
		List<BaseDataList.AE_BldPrsDDat> li = new ArrayList<>();
		if (iDevAddr == null)
			return li;
		for (String[] r : DbOpenHelper.getInstance().query("SELECT date, msrTime, hPress, lPress FROM AE_BldPrsD WHERE devAddr = ? AND date >= ? AND date <= ? ORDER BY msrTime DESC", iDevAddr, iFrom, iTo))
		{
			BaseDataList.AE_BldPrsDDat d = new BaseDataList.AE_BldPrsDDat();
			d.mDate = r[0];
			d.mMsrTime = r[1];
			d.mHPress = r[2];
			d.mLPress = r[3];
			li.add(d);
		}
		return li;
	}
}
