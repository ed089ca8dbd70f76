package com.evdeno.tjdmain.icentre;

import android.text.TextUtils;

import com.evdeno.tjdmain.db.DbOpenHelper;
import com.evdeno.tjdmain.devices.btv2.BTManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The GPS run being recorded: its summary (mTrackInfo: distance in km, energy in kcal, time in
 * ms, average speed in m/s), its latest point (mUsrTrackHis, speed in m/s), and their storage
 * under the connected watch's address.
 */
public class IC_Sport
{
	public static BaseDataList.UsrTrackInfo mTrackInfo = null;
	public static BaseDataList.UsrTrackHis mUsrTrackHis = new BaseDataList.UsrTrackHis();
	public static int mSignelLevl = 0;
	public static VtUpMTick mVtUpMTick = new VtUpMTick();

	private static double mSumDistM = 0;
	private static boolean mFinished = true;

	/**
	 * The run's elapsed time: the stopwatch sets the seconds, Update reads milliseconds.
	 */
	public static class VtUpMTick
	{
		private long mCountS = 0;

		public synchronized void setCount(long iSeconds)
		{
			mCountS = iSeconds;
		}

		public synchronized long Update()
		{
			return mCountS * 1000L;
		}
	}

	/** Empties the latest point, the signal, the time and the distance. */
	public static void Reset()
	{
		mUsrTrackHis = newPoint(null);
		mSignelLevl = 0;
		mVtUpMTick.setCount(0);
		mSumDistM = 0;
	}

	/** Starts a run under a new id (its start time); a null name is kept as "". */
	public static void StartTrack(String iName)
	{
		Date now = new Date();
		BaseDataList.UsrTrackInfo info = new BaseDataList.UsrTrackInfo();
		info.mTrackID = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(now);
		info.mTrackName = iName == null ? "" : iName;
		info.mTrStartTim = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now);
		String addr = BTManager.GetConnectedAddr();
		info.mUserID = addr == null ? "" : addr;
		mTrackInfo = info;
		mUsrTrackHis = newPoint(info.mTrackID);
		mFinished = false;
		UpdateTrackInfo();
	}

	private static BaseDataList.UsrTrackHis newPoint(String iTrackID)
	{
		BaseDataList.UsrTrackHis p = new BaseDataList.UsrTrackHis();
		p.mTrackID = iTrackID;
		p.mLat = "0";
		p.mLon = "0";
		p.mSpeed = "0";
		p.mHeight = "0";
		p.mAngle = "0";
		p.mStarNum = "0";
		return p;
	}

	private static BaseDataList.UsrTrackHis point(String iTrackID, BData_Ext.LocalData iLoc)
	{
		BaseDataList.UsrTrackHis p = new BaseDataList.UsrTrackHis();
		p.mTrackID = iTrackID;
		p.mRcdTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		p.mLat = String.valueOf(iLoc.latD);
		p.mLon = String.valueOf(iLoc.lngD);
		p.mSpeed = String.format(Locale.US, "%.2f", iLoc.SpeedF);
		p.mHeight = String.format(Locale.US, "%.1f", iLoc.HeightD);
		p.mAngle = String.valueOf(iLoc.AngleF);
		p.mStarNum = String.valueOf(iLoc.StartNumI);
		return p;
	}

	/** A new fix of the run: becomes the latest point and adds iDistM metres. */
	public static void UpdateTrackHis(String iTrackID, BData_Ext.LocalData iLoc, float iDistM)
	{
		if (mTrackInfo == null || mFinished)
			return;
		mUsrTrackHis = point(iTrackID != null ? iTrackID : mTrackInfo.mTrackID, iLoc);
		if (iDistM > 0)
			mSumDistM += iDistM;
		UpdateTrackInfo();
	}

	/** A new fix for the live map only. */
	public static void UpdateTrackTemp(String iTrackID, BData_Ext.LocalData iLoc, float iDistM)
	{
		if (mTrackInfo == null || mFinished)
			return;
		LocationTempRecord.getInstance().addData(point(iTrackID != null ? iTrackID : mTrackInfo.mTrackID, iLoc));
	}

	/** Stores the latest point. */
	public static void SaveTrackHis()
	{
		BaseDataList.UsrTrackHis p = mUsrTrackHis;
		if (mTrackInfo == null || mFinished || p == null || p.mRcdTime == null)
			return;
		DbOpenHelper.getInstance().exec("INSERT INTO UsrTrackHis(trackID, rcdTime, lat, lon, speed, height, angle, starNum) VALUES(?, ?, ?, ?, ?, ?, ?, ?)",
				p.mTrackID, p.mRcdTime, p.mLat, p.mLon, p.mSpeed, p.mHeight, p.mAngle, p.mStarNum);
	}

	public static void SetSignalLevel(int iLevel)
	{
		mSignelLevl = iLevel;
	}

	/** Works out the summary from the distance, the time and the user's weight. */
	public static void UpdateTrackInfo()
	{
		BaseDataList.UsrTrackInfo info = mTrackInfo;
		if (info == null)
			return;
		long ms = mVtUpMTick.Update();
		double km = mSumDistM / 1000.0;
		info.mSumTime = String.valueOf(ms);
		info.mSumDist = String.format(Locale.US, "%.2f", km);
		info.mSumEnergy = String.format(Locale.US, "%.1f", UserWeightKg() * km * 1.036);
		info.mAvrgSpeed = String.format(Locale.US, "%.2f", ms > 0 ? mSumDistM / (ms / 1000.0) : 0.0);
	}

	private static float UserWeightKg()
	{
		String w = BData_Ext.GetUser_Weight_Fix();
		try
		{
			if (!TextUtils.isEmpty(w))
				return Float.parseFloat(w.replace(",", "."));
		}
		catch (NumberFormatException e)
		{
		}
		return 60f;
	}

	/** Stores the summary (again) under its id. */
	public static void SaveTrackInfo()
	{
		BaseDataList.UsrTrackInfo info = mTrackInfo;
		if (info == null)
			return;
		DbOpenHelper.getInstance().exec("INSERT OR REPLACE INTO UsrTrackInfo(trackID, userID, trackName, startTim, sumTime, sumDist, sumEnergy, avrgSpeed) VALUES(?, ?, ?, ?, ?, ?, ?, ?)",
				info.mTrackID, info.mUserID, info.mTrackName, info.mTrStartTim, info.mSumTime, info.mSumDist, info.mSumEnergy, info.mAvrgSpeed);
	}

	/** Ends the run: later fixes are not taken; the summary stays readable. */
	public static void FinishTrack()
	{
		mFinished = true;
	}

	/** The id of the run being (or last) recorded, or null. */
	public static String GetTrackID_now()
	{
		return mTrackInfo == null ? null : mTrackInfo.mTrackID;
	}

	/** m/s as km/h with two decimals. */
	public static String SpeedToKMSpeepT(float iSpeedMps)
	{
		return String.format(Locale.US, "%.2f", iSpeedMps * 3.6f);
	}
}
