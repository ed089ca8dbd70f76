package com.evdeno.tjdmain.db;

import com.evdeno.tjdmain.icentre.BaseDataList;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Steps by watch and day ("yyyy-MM-dd"): the day's total (time "") and the steps of each hour
 * (time "00".."23"). Distance and calorie are kept as the watch sends them.
 */
public class AE_PedoDDO
{
	/** Stores (or replaces) the day's total. */
	public void saveTotal(String iDevAddr, String iDate, String iStep, String iDistance, String iCalorie)
	{
		DbOpenHelper.getInstance().exec("INSERT OR REPLACE INTO AE_PedoD(devAddr, date, time, step, distance, calorie) VALUES(?, ?, '', ?, ?, ?)",
				iDevAddr, iDate, iStep, iDistance, iCalorie);
	}

	/** Stores (or replaces) the steps of one hour (0..23) of the day. */
	public void saveHour(String iDevAddr, String iDate, int iHour, String iStep, String iDistance, String iCalorie)
	{
		DbOpenHelper.getInstance().exec("INSERT OR REPLACE INTO AE_PedoD(devAddr, date, time, step, distance, calorie) VALUES(?, ?, ?, ?, ?, ?)",
				iDevAddr, iDate, String.format(java.util.Locale.US, "%02d", iHour), iStep, iDistance, iCalorie);
	}

	/**
	 * The day's total: the stored total, else the sum of its hours; null when the day has no rows.
	 */
	public BaseDataList.AE_PedoDDat getMaxOfDate(String iDevAddr, String iDate)
	{
		List<BaseDataList.AE_PedoDDat> li = getDayList(iDevAddr, iDate, iDate);
		return li.isEmpty() ? null : li.get(0);
	}

	/** The hours stored for the day, by hour. */
	public List<BaseDataList.AE_PedoDDat> getHours(String iDevAddr, String iDate)
	{
		List<BaseDataList.AE_PedoDDat> li = new ArrayList<>();
		if (iDevAddr == null)
			return li;
		for (String[] r : DbOpenHelper.getInstance().query("SELECT date, time, step, distance, calorie FROM AE_PedoD WHERE devAddr = ? AND date = ? AND time <> '' ORDER BY time", iDevAddr, iDate))
			li.add(row(r));
		return li;
	}

	/**
	 * Each day from iFrom to iTo (inclusive) that has rows, by date, as getMaxOfDate gives it.
	 */
	public List<BaseDataList.AE_PedoDDat> getDayList(String iDevAddr, String iFrom, String iTo)
	{
		Map<String, BaseDataList.AE_PedoDDat> totals = new LinkedHashMap<>();
		Map<String, BigDecimal[]> sums = new LinkedHashMap<>();
		if (iDevAddr != null)
		{
			for (String[] r : DbOpenHelper.getInstance().query("SELECT date, time, step, distance, calorie FROM AE_PedoD WHERE devAddr = ? AND date >= ? AND date <= ? ORDER BY date, time", iDevAddr, iFrom, iTo))
			{
				if (r[1] == null || r[1].isEmpty())
				{
					totals.put(r[0], row(r));
				}
				else
				{
					BigDecimal[] s = sums.get(r[0]);
					if (s == null)
					{
						s = new BigDecimal[] { BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO };
						sums.put(r[0], s);
					}
					s[0] = s[0].add(BigDecimal.valueOf(toLong(r[2])));
					s[1] = s[1].add(toDecimal(r[3]));
					s[2] = s[2].add(toDecimal(r[4]));
				}
			}
		}
		for (Map.Entry<String, BigDecimal[]> e : sums.entrySet())
		{
			if (totals.containsKey(e.getKey()))
				continue;
			BaseDataList.AE_PedoDDat d = new BaseDataList.AE_PedoDDat();
			d.mDate = e.getKey();
			d.mTime = "";
			d.mStep = e.getValue()[0].toPlainString();
			d.mDistance = e.getValue()[1].toPlainString();
			d.mCalorie = e.getValue()[2].toPlainString();
			totals.put(e.getKey(), d);
		}
		List<BaseDataList.AE_PedoDDat> li = new ArrayList<>(totals.values());
		li.sort((a, b) -> a.mDate.compareTo(b.mDate));
		return li;
	}

	private static BaseDataList.AE_PedoDDat row(String[] r)
	{
		BaseDataList.AE_PedoDDat d = new BaseDataList.AE_PedoDDat();
		d.mDate = r[0];
		d.mTime = r[1];
		d.mStep = r[2];
		d.mDistance = r[3];
		d.mCalorie = r[4];
		return d;
	}

	private static BigDecimal toDecimal(String s)
	{
		try
		{
			return new BigDecimal(s.trim().replace(",", "."));
		}
		catch (Exception e)
		{
			return BigDecimal.ZERO;
		}
	}

	private static long toLong(String s)
	{
		try
		{
			return (long) Float.parseFloat(s.trim().replace(",", "."));
		}
		catch (Exception e)
		{
			return 0;
		}
	}
}
