package com.evdeno.tjdmain.icentre;

import com.evdeno.tjdmain.db.AE_BldPrsDDO;
import com.evdeno.tjdmain.db.AE_HrtDDO;
import com.evdeno.tjdmain.db.AE_PedoDDO;
import com.evdeno.tjdmain.db.AE_SlpTHisDO;
import com.evdeno.tjdmain.db.DbOpenHelper;
import com.evdeno.tjdmain.devices.btv1.BtPP_CH;
import com.evdeno.tjdmain.devices.btv2.BTManager;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Stores the history rows a sync hands over (BTPP_WKR's SAVE_ rows) under the connected watch.
 * A sleep row only says when a phase began: the phase lasts until the next row of the same
 * synced night begins, so each row closes the one before it; the last row of a night stays 0 s.
 */
public class HisSave_DO implements BtPP_CH.Itf_SaveExt_DO
{
	private final AE_PedoDDO mPedo = new AE_PedoDDO();
	private final AE_SlpTHisDO mSlp = new AE_SlpTHisDO();
	private final AE_HrtDDO mHrt = new AE_HrtDDO();
	private final AE_BldPrsDDO mBldPrs = new AE_BldPrsDDO();
	/** The last sleep row: watch, synced day, segment. */
	private String mSlpAddr, mSlpDay;
	private BaseDataList.AE_SlpTHis mSlpLast;

	@Override
	public void DoData(int iCMDNO, String iCMD, String iDat)
	{
		String addr = BTManager.GetConnectedAddr();
		if (addr == null || addr.isEmpty() || iDat == null)
			return;
		String[] f = iDat.split(",", -1);
		switch (iCMDNO)
		{
			case BtPP_CH.SAVE_PedoTotal:
				mPedo.saveTotal(addr, f[0], f[1], f[2], f[3]);
				break;
			case BtPP_CH.SAVE_PedoTime:
				mPedo.saveHour(addr, f[0], Integer.parseInt(f[1]), f[2], f[3], f[4]);
				break;
			case BtPP_CH.SAVE_SleepTime:
				saveSleep(addr, f[0], f[1] + ":00", f[2]);
				break;
			case BtPP_CH.SAVE_Hrt:
				mHrt.save(addr, f[1], f[2]);
				break;
			case BtPP_CH.SAVE_BldPrs:
				mBldPrs.save(addr, f[1], f[2], f[3]);
				break;
			case BtPP_CH.SAVE_TrackInfo: // listed as not synced ("@NULL") until its points come
				DbOpenHelper.getInstance().exec("INSERT OR IGNORE INTO UsrTrackInfo(trackID, userID, trackName, startTim, sumTime, sumDist, sumEnergy, avrgSpeed) VALUES(?, ?, ?, ?, ?, ?, ?, ?)",
						f[0], addr, "@NULL", f[1], f[2], f[3], f[4], f[5]);
				break;
			case BtPP_CH.SAVE_TrackHis:
				DbOpenHelper.getInstance().exec("INSERT INTO UsrTrackHis(trackID, rcdTime, lat, lon, speed, height, angle, starNum) VALUES(?, ?, ?, ?, ?, ?, ?, ?)",
						f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7]);
				DbOpenHelper.getInstance().exec("UPDATE UsrTrackInfo SET trackName = REPLACE(trackName, ?, '') WHERE trackID = ?", "@NULL", f[0]);
				break;
			default:
				break;
		}
	}

	private void saveSleep(String iAddr, String iDay, String iRcdTime, String iMode)
	{
		BaseDataList.AE_SlpTHis h = new BaseDataList.AE_SlpTHis();
		h.mRcdTime = iRcdTime;
		h.mTime = "0";
		h.mSlpMode = iMode;
		BaseDataList.AE_SlpTHis last = mSlpLast;
		if (last != null && iAddr.equals(mSlpAddr) && iDay.equals(mSlpDay))
		{
			long secs = (millis(iRcdTime) - millis(last.mRcdTime)) / 1000;
			if (secs > 0)
			{
				last.mTime = String.valueOf(secs);
				mSlp.save(iAddr, last);
			}
		}
		mSlp.save(iAddr, h);
		mSlpAddr = iAddr;
		mSlpDay = iDay;
		mSlpLast = h;
	}

	private static long millis(String iDT)
	{
		try
		{
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(iDT).getTime();
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	@Override
	public void ProgressData(int iCMDNO, int iFlag, int iPro, String iCMD, String iDat)
	{
	}
}
