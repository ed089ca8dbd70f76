package com.evdeno.tjdmain.icentre;

import android.content.Context;

import com.evdeno.tjdmain.db.DbOpenHelper;
import com.evdeno.tjdmain.devices.btv1.BTPP_WKR;

/**
 * The shared data objects that the pages pass through (all fields are strings as stored), and the
 * current ones in static fields.
 */
public class BaseDataList
{
	public static AE_DevInfo mAE_DevInfo = new AE_DevInfo();
	public static AE_PedoDDat mAE_PedoDDat = null;
	public static AE_SlpDDat mAE_SlpDDat = null;
	public static AE_HrtDDat mAE_HrtDDat = null;
	public static AE_BldPrsDDat mAE_BldPrsDDat = null;
	public static UsrSportPara mUsrSportPara = new UsrSportPara();
	public static UsrListInfo mUsrListInfo = null;
	/** Stores the rows the watch's syncs hand over. */
	private static final HisSave_DO mHisSave = new HisSave_DO();

	/**
	 * Opens the database, resets the current objects and has synced history stored.
	 */
	public static void InitList(Context iContext)
	{
		DbOpenHelper.getInstance(iContext);
		mAE_DevInfo = new AE_DevInfo();
		mAE_PedoDDat = null;
		mAE_SlpDDat = null;
		mAE_HrtDDat = null;
		mAE_BldPrsDDat = null;
		mUsrSportPara = new UsrSportPara();
		mUsrListInfo = null;
		BTPP_WKR.AddSaveExt_DO(mHisSave);
	}

	/** A watch: its address is the key of all its history. */
	public static class AE_DevInfo
	{
		public String mAE_DevName;
		public String mAE_DevAddr;
		public String mDevType;
	}

	/** Steps of a day (mTime "") or of one hour of it (mTime "00".."23"). */
	public static class AE_PedoDDat
	{
		public String mDate;
		public String mStep;
		public String mTime;
		public String mDistance;
		public String mCalorie;
	}

	/** A night's sleep: lengths in seconds; level "0" poor, "1" good, "2" very good, "3" none. */
	public static class AE_SlpDDat
	{
		public String mAE_DevAddr;
		public String mDate;
		public String mAllTimLen;
		public String mSoberTimLen;
		public String mLightTimLen;
		public String mDeepTimLen;
		public String mSlpLevel;
	}

	/**
	 * One sleep segment: starts at mRcdTime ("yyyy-MM-dd HH:mm:ss"), lasts mTime seconds, in phase
	 * mSlpMode (AE_SlpTHisDO.MODE_*).
	 */
	public static class AE_SlpTHis
	{
		public String mDate;
		public String mRcdTime;
		public String mTime;
		public String mSlpMode;
		public String mSlpLevel;
		public String mTurnNum;
	}

	/** A heart-rate reading; mMsrTime "yyyy-MM-dd HH:mm:ss". */
	public static class AE_HrtDDat
	{
		public String mDate;
		public String mMsrTime;
		public String mHrtRate;
	}

	/** A blood-pressure reading; mMsrTime "yyyy-MM-dd HH:mm:ss". */
	public static class AE_BldPrsDDat
	{
		public String mDate;
		public String mMsrTime;
		public String mHPress;
		public String mLPress;
	}

	public static class UsrSportPara
	{
		public String mUserID;
		public String mGoalStep;
	}

	public static class UsrListInfo
	{
		public String mUserID;
		public String mHeight;
		public String mWeight;
	}

	/** A GPS run: start "yyyy-MM-dd HH:mm:ss", mSumTime in ms, mSumDist km, mSumEnergy kcal. */
	public static class UsrTrackInfo
	{
		public String mUserID;
		public String mTrackID;
		public String mTrackName;
		public String mTrStartTim;
		public String mSumTime;
		public String mSumDist;
		public String mSumEnergy;
		public String mAvrgSpeed;
	}

	/** A point of a GPS run. */
	public static class UsrTrackHis
	{
		public String mTrackID;
		public String mRcdTime;
		public String mLat;
		public String mLon;
		public String mSpeed;
		public String mHeight;
		public String mAngle;
		public String mStarNum;
	}
}
