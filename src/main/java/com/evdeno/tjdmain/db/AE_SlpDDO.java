package com.evdeno.tjdmain.db;

import com.evdeno.tjdmain.icentre.BaseDataList;

import java.util.ArrayList;
import java.util.List;

/**
 * A night's sleep summary by watch and the day the night began.
 */
public class AE_SlpDDO
{
	/** Stores (or replaces) the summary under its mAE_DevAddr and mDate. */
	public void save(BaseDataList.AE_SlpDDat iDat)
	{
		if (iDat == null || iDat.mAE_DevAddr == null || iDat.mDate == null)
			return;
		DbOpenHelper.getInstance().exec("INSERT OR REPLACE INTO AE_SlpD(devAddr, date, allTimLen, soberTimLen, lightTimLen, deepTimLen, slpLevel) VALUES(?, ?, ?, ?, ?, ?, ?)",
				iDat.mAE_DevAddr, iDat.mDate, iDat.mAllTimLen, iDat.mSoberTimLen, iDat.mLightTimLen, iDat.mDeepTimLen, iDat.mSlpLevel);
	}

	/** The day's summary, or null. */
	public BaseDataList.AE_SlpDDat getMaxOfDate(String iDevAddr, String iDate)
	{
		List<BaseDataList.AE_SlpDDat> li = getDayList(iDevAddr, iDate, iDate);
		return li.isEmpty() ? null : li.get(0);
	}

	/** The summaries from iFrom to iTo (inclusive), by date. */
	public List<BaseDataList.AE_SlpDDat> getDayList(String iDevAddr, String iFrom, String iTo)
	{
		List<BaseDataList.AE_SlpDDat> li = new ArrayList<>();
		if (iDevAddr == null)
			return li;
		for (String[] r : DbOpenHelper.getInstance().query("SELECT date, allTimLen, soberTimLen, lightTimLen, deepTimLen, slpLevel FROM AE_SlpD WHERE devAddr = ? AND date >= ? AND date <= ? ORDER BY date", iDevAddr, iFrom, iTo))
		{
			BaseDataList.AE_SlpDDat d = new BaseDataList.AE_SlpDDat();
			d.mAE_DevAddr = iDevAddr;
			d.mDate = r[0];
			d.mAllTimLen = r[1];
			d.mSoberTimLen = r[2];
			d.mLightTimLen = r[3];
			d.mDeepTimLen = r[4];
			d.mSlpLevel = r[5];
			li.add(d);
		}
		return li;
	}
}
