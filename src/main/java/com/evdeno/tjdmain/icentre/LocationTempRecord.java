package com.evdeno.tjdmain.icentre;

import java.util.ArrayList;
import java.util.List;

/**
 * The points of the run being recorded, for the live map (kept in memory only).
 */
public class LocationTempRecord
{
	private static final LocationTempRecord mInstance = new LocationTempRecord();

	private final List<BaseDataList.UsrTrackHis> mHisLists = new ArrayList<>();

	public static LocationTempRecord getInstance()
	{
		return mInstance;
	}

	private LocationTempRecord()
	{
	}

	public synchronized void clearData()
	{
		mHisLists.clear();
	}

	public synchronized void addData(BaseDataList.UsrTrackHis iHis)
	{
		mHisLists.add(iHis);
	}

	/** A copy of the points so far, oldest first. */
	public synchronized List<BaseDataList.UsrTrackHis> getHisLists()
	{
		return new ArrayList<>(mHisLists);
	}
}
