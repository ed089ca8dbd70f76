/*
 * Holds one recorded GPS fix: its timestamp as milliseconds and as a formatted string, plus
 * longitude, latitude and altitude copied from an Android Location. The validity and sameness
 * checks let a track reject unfilled or repeated fixes. The static helper turns two fixes into a
 * distance, whole seconds and pace per kilometre.
 */
package com.ixmelia.soft.recordlocation.recordbase;

import android.location.Location;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.ixmelia.soft.recordlocation.utils.TimeUtils;
import com.ixmelia.soft.utils.GMapUtils;

public class RecordLocationPoint {
	private long recordTimeLong;// 纪录的此点时间戳,相当唯一
	private String recordTimeStr;// 纪录的此点时间戳 --字符串
	public double mLongitude = 0.0;// 经度
	public double mLatitude = 0.0;// 纬度
	public double mAltitude = 0.0;// 海拔

	private Location location;

	/**
	 * A null Location only clears the stored reference; the earlier time and coordinates are kept.
	 */
	public void setLocation(Location location) {
		this.location = location;

		if (this.location != null) {
			setRecordTimeLong(this.location.getTime());
			// 经纬度
			mLongitude = this.location.getLongitude();
			mLatitude = this.location.getLatitude();
			// 海拔
			mAltitude = this.location.getAltitude();
		}
	}

	public void setRecordTimeLong(long recordTimeLong) {
		this.recordTimeLong = recordTimeLong;
		recordTimeStr = TimeUtils.parseLongStamp2TimeStr(recordTimeLong);
	}

	public long getRecordTimeLong() {
		return recordTimeLong;
	}

	/**
	 * Both forms of the timestamp must be set, and neither coordinate may be exactly 0, so a point
	 * never filled from a Location is rejected.
	 */
	public boolean isValidLocationPoint() {
		if (recordTimeLong == 0) {
			return false;
		}

		if (TextUtils.isEmpty(recordTimeStr)) {
			return false;
		}

		if (mLongitude == 0 || mLatitude == 0) {
			return false;
		}

		return true;
	}

	public boolean isSamePoint(RecordLocationPoint other) {
		if (other == null) {
			return false;
		}

		if (other == this) {
			return true;
		}

		// Time, longitude and latitude must all match with exact double equality; altitude is not
		// compared.
		if (other.getRecordTimeLong() == recordTimeLong && mLongitude == other.mLongitude && mLatitude == other.mLatitude) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 计算两点之间的距离、时间和配速
	 *
	 * @param startPoint 初始点
	 * @param endPoint   最终点
	 * @return 第1位 代表距离 单位米，不小于0
	 * 第2位 代表时间 单位秒
	 * 第3位 pace 单位秒
	 */
	public static float[] calculateDistanceTimePace(RecordLocationPoint startPoint, RecordLocationPoint endPoint) {
		// duration 单位 秒
		int duration = (int) ((endPoint.getRecordTimeLong() - startPoint.getRecordTimeLong()) / 1000);
		// 距离 单位米
		float distanceAvg = Float.parseFloat(String.valueOf(GMapUtils.calculateLineDistance(
				new LatLng(startPoint.mLatitude, startPoint.mLongitude), new LatLng(endPoint.mLatitude, endPoint.mLongitude))));
		distanceAvg = distanceAvg < 0 ? 0 : distanceAvg;// 这里防止出现不正常的情况

		// pace的定义--》每公里用时 单位秒
		int pace = distanceAvg > 0 ? (int) (duration / (distanceAvg / 1000)) : 0;
		// Example: fixes 2500 ms apart truncate to 2 s; 300 s over 1000 m gives a pace of 300
		// s/km; a distance of 0 gives a pace of 0.
		return new float[]{distanceAvg, duration, pace};
	}
}
