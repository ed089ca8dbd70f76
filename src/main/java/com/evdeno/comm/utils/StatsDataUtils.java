package com.evdeno.comm.utils;

import com.evdeno.tjdmain.db.AE_PedoDDO;
import com.evdeno.tjdmain.db.AE_SlpTHisDO;
import com.evdeno.tjdmain.icentre.BaseDataList;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Figures worked out from the stored history, and lenient string-to-number reads.
 */
public class StatsDataUtils
{
	/** iVal, or iDef when iVal is null or empty. */
	public static String CrtValStr(String iVal, String iDef)
	{
		if (iVal == null || iVal.trim().isEmpty())
			return iDef;
		return iVal;
	}

	/** The whole part of the number in the string; 0 when it is not a number. */
	public static int StrToInt(String iVal)
	{
		return (int) StrToFloat(iVal);
	}

	/** The number in the string (',' or '.' as separator); 0 when it is not a number. */
	public static float StrToFloat(String iVal)
	{
		if (iVal == null)
			return 0f;
		try
		{
			return Float.parseFloat(iVal.trim().replace(",", "."));
		}
		catch (NumberFormatException e)
		{
			return 0f;
		}
	}

	/**
	 * Over the watch's stored days with steps: "average@@@most@@@distance", the average and the
	 * most steps of a day, and the whole distance in km (stored in metres) with two decimals.
	 */
	public static String TidyStepSt_avrg_max_sum(String iDevAddr)
	{
		List<BaseDataList.AE_PedoDDat> days = new AE_PedoDDO().getDayList(iDevAddr, "0000-00-00", "9999-99-99");
		long sum = 0, max = 0, dist = 0;
		int n = 0;
		for (BaseDataList.AE_PedoDDat d : days)
		{
			int step = StrToInt(d.mStep);
			dist += StrToInt(d.mDistance);
			if (step <= 0)
				continue;
			n++;
			sum += step;
			if (step > max)
				max = step;
		}
		long avrg = n == 0 ? 0 : sum / n;
		return avrg + "@@@" + max + "@@@" + String.format(Locale.US, "%.2f", dist / 1000f);
	}

	/**
	 * The day's steps split into its 24 hours (mTime "00".."23"; an hour with no row has 0), or
	 * null when no hour of the day is stored.
	 */
	public static BaseDataList.AE_PedoDDat[] TidyStepSt_DayHour(String iDevAddr, String iDate)
	{
		List<BaseDataList.AE_PedoDDat> hours = new AE_PedoDDO().getHours(iDevAddr, iDate);
		if (hours.isEmpty())
			return null;
		BaseDataList.AE_PedoDDat[] out = new BaseDataList.AE_PedoDDat[24];
		for (int h = 0; h < 24; h++)
		{
			BaseDataList.AE_PedoDDat d = new BaseDataList.AE_PedoDDat();
			d.mDate = iDate;
			d.mTime = String.format(Locale.US, "%02d", h);
			d.mStep = "0";
			d.mDistance = "0";
			d.mCalorie = "0";
			out[h] = d;
		}
		for (BaseDataList.AE_PedoDDat r : hours)
		{
			int h = StrToInt(r.mTime);
			if (h >= 0 && h < 24)
				out[h] = r;
		}
		return out;
	}

	/**
	 * The night that begins on iDate: the sleep segments from iDate iFromT to the next day's iToT
	 * ("HH:mm:ss"), summed by phase (seconds). mAllTimLen is the time asleep (light + deep); the
	 * level is the last one the watch gave, else "3". null when there is no segment. iType is
	 * not read (callers pass 0).
	 */
	public static BaseDataList.AE_SlpDDat TidySleepSt_DayHour_SS(String iDevAddr, int iType, String iDate, String iFromT, String iToT)
	{
		if (iDevAddr == null || iDate == null)
			return null;
		String next = addDays(iDate, 1);
		if (next == null)
			return null;
		List<BaseDataList.AE_SlpTHis> li = new AE_SlpTHisDO().getLists(iDevAddr, iDate + " " + iFromT, next + " " + iToT);
		if (li.isEmpty())
			return null;
		long sober = 0, light = 0, deep = 0;
		String level = "3";
		for (BaseDataList.AE_SlpTHis h : li)
		{
			long len = StrToInt(h.mTime);
			if (AE_SlpTHisDO.MODE_DEEP.equals(h.mSlpMode))
				deep += len;
			else if (AE_SlpTHisDO.MODE_LIGHT.equals(h.mSlpMode))
				light += len;
			else
				sober += len;
			if (h.mSlpLevel != null && !h.mSlpLevel.isEmpty())
				level = h.mSlpLevel;
		}
		BaseDataList.AE_SlpDDat d = new BaseDataList.AE_SlpDDat();
		d.mAE_DevAddr = iDevAddr;
		d.mDate = iDate;
		d.mSoberTimLen = String.valueOf(sober);
		d.mLightTimLen = String.valueOf(light);
		d.mDeepTimLen = String.valueOf(deep);
		d.mAllTimLen = String.valueOf(light + deep);
		d.mSlpLevel = level;
		return d;
	}

	/** "yyyy-MM-dd" moved by iDays; null when iDate does not parse. */
	static String addDays(String iDate, int iDays)
	{
		try
		{
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			f.setLenient(false);
			Calendar c = Calendar.getInstance();
			c.setTime(f.parse(iDate));
			c.add(Calendar.DAY_OF_MONTH, iDays);
			return f.format(c.getTime());
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
