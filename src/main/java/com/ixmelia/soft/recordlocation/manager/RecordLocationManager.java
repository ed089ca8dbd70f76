/*
 * Keeps an in-memory list of WholeLocationRecord segments for one recorded activity and sums them
 * into a RecordResult. startRecord appends a segment stamped with its start time, pauseRecord
 * stamps an end time on the earliest segment that isWholeFinishRecord reports unfinished, and new
 * points go to that same segment. getAllRecordInfo totals count, duration and distance over every
 * segment, derives calories from the distance and takes the altitude change between the first and
 * last points. All state lives until clearData.
 */
package com.ixmelia.soft.recordlocation.manager;

import com.ixmelia.soft.recordlocation.recordbase.RecordLocationPoint;
import com.ixmelia.soft.recordlocation.recordbase.RecordResult;
import com.ixmelia.soft.recordlocation.recordbase.WholeLocationRecord;
import com.ixmelia.soft.recordlocation.utils.SportUtils;

import java.util.ArrayList;
import java.util.List;

public class RecordLocationManager {

    private final static RecordLocationManager instance = new RecordLocationManager();

    /**
     * 是否开始记录
     */
    private boolean isStartRecord;
    /**
     * GPS记录列表
     */
    private final List<WholeLocationRecord> wholeRecords = new ArrayList<>();


    public static RecordLocationManager getInstance() {
        return instance;
    }

    private RecordLocationManager() {

    }

    public void startRecord() {
        // The flag is only reported by isStartRecord; addRecordLocationPoint does not check it and
        // accepts points whenever an unfinished segment exists.
        isStartRecord = true;
        WholeLocationRecord wholeLocationRecord = new WholeLocationRecord();
        wholeLocationRecord.setStartTimeLong(System.currentTimeMillis());
        wholeRecords.add(wholeLocationRecord);
    }

    public void pauseRecord() {
        isStartRecord = false;

        WholeLocationRecord wholeLocationRecord = findUnWholeRecord();
        if (wholeLocationRecord != null)
            wholeLocationRecord.setEndTimeLong(System.currentTimeMillis());
    }

    public boolean isStartRecord() {
        return isStartRecord;
    }

    public boolean addRecordLocationPoint(RecordLocationPoint recordLocationPoint) {
        // Returns false for a null or invalid point and when no segment is unfinished; otherwise
        // the segment's own result is returned.
        if (recordLocationPoint != null && recordLocationPoint.isValidLocationPoint()) {
            WholeLocationRecord wholeLocationRecord = findUnWholeRecord();
            if (wholeLocationRecord != null) {
                return wholeLocationRecord.addRecordLocationPoint(recordLocationPoint);
            }
        }
        return false;
    }


    /**
     * Scans from the oldest segment, so with several unfinished segments the earliest one receives
     * points and the pause time.
     */
    private WholeLocationRecord findUnWholeRecord() {
        for (int i = 0; i < wholeRecords.size(); i++) {
            WholeLocationRecord wholeLocationRecord = wholeRecords.get(i);
            if (!wholeLocationRecord.isWholeFinishRecord()) {
                return wholeLocationRecord;
            }
        }

        return null;
    }

    /**
     * Oldest segment that reports itself finished, or null.
     */
    private WholeLocationRecord findFirstWholeRecord() {
        for (int i = 0; i < wholeRecords.size(); i++) {
            WholeLocationRecord wholeLocationRecord = wholeRecords.get(i);
            if (wholeLocationRecord.isWholeFinishRecord()) {
                return wholeLocationRecord;
            }
        }
        return null;
    }

    /**
     * Newest finished segment, found by scanning backwards; null when none is finished.
     */
    private WholeLocationRecord findLastWholeRecord() {
        for (int i = wholeRecords.size() - 1; i >= 0; i--) {
            WholeLocationRecord wholeLocationRecord = wholeRecords.get(i);
            if (wholeLocationRecord.isWholeFinishRecord()) {
                return wholeLocationRecord;
            }
        }
        return null;
    }

    public RecordResult getAllRecordInfo() {
        RecordResult recoderResult = new RecordResult();
        // Every segment counts, finished or not; the null check skips only entries that
        // startRecord itself never adds.
        for (int i = 0; i < wholeRecords.size(); i++) {
            WholeLocationRecord wholeLocationRecord = wholeRecords.get(i);
            if (wholeLocationRecord != null) {
                recoderResult.recordCount++;
                recoderResult.duration += wholeLocationRecord.getDurationTime();
                recoderResult.distance += wholeLocationRecord.wholeDistance;
            }
        }

        // Calories depend only on total distance, not on duration or altitude.
        recoderResult.wholeCalorie = SportUtils.calKcal(recoderResult.distance);
        recoderResult.altitudeChange = getAltitudeChange();
        return recoderResult;
    }

    private double getAltitudeChange() {

        // With no records the result is 0.
        if (this.wholeRecords.size() == 0) {
            return 0;
        }
        double altitudeChange = 0.0;

        // Uses the first and last segments in list order whatever their finished state, so a
        // single segment compares its own first and last points.
        WholeLocationRecord firstRecord = this.wholeRecords.get(0);
        WholeLocationRecord lastRecord = this.wholeRecords.get(this.wholeRecords.size() - 1);

        RecordLocationPoint firstRecordLocationPoint = firstRecord.getFirstRecordLocationPoint();
        RecordLocationPoint lastRecordLocationPoint = lastRecord.getLastRecordLocationPoint();

        // If either end segment has no point the change stays 0; e.g. altitudes of 12.0 at the
        // start and 30.5 at the end give 18.5, and a descent gives a negative value.
        if (firstRecordLocationPoint != null && lastRecordLocationPoint != null) {
            altitudeChange = lastRecordLocationPoint.mAltitude - firstRecordLocationPoint.mAltitude;
        }
        return altitudeChange;
    }

    public void clearData() {
        // Drops every segment but leaves isStartRecord as it was; a later addRecordLocationPoint
        // returns false until startRecord adds a new segment.
        wholeRecords.clear();
    }
}
