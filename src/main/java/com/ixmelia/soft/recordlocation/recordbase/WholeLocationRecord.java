/*
 * Accumulates a track of RecordLocationPoint fixes with a running distance and calorie total,
 * alongside start and end times that callers set separately. A point given to
 * addRecordLocationPoint must be valid and must pass isCanAdd against the last kept point. Only
 * then does calculate measure the leg from that point and append it. Duration comes from the start
 * and end times, not from the points, and keeps growing while no valid end is set. clearData
 * resets all of it for the next record.
 */
package com.ixmelia.soft.recordlocation.recordbase;

import com.ixmelia.soft.recordlocation.utils.SportUtils;
import com.ixmelia.soft.recordlocation.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class WholeLocationRecord {

    private String startTimeStr;
    private String endTimeStr;
    private long startTimeLong;
    private long endTimeLong;
    private final List<RecordLocationPoint> wholeLocations = new ArrayList<>();

    public float wholeDistance = 0f;// 单位 米
    public float wholeCalorie = 0f;// 整个 型对应的 卡路里

    /**
     * Minimum gap in milliseconds between two kept points.
     */
    private static final int MinTimeInterval = 3 * 1000;

    public boolean addRecordLocationPoint(RecordLocationPoint recordLocationPoint) {
        if (recordLocationPoint == null || !recordLocationPoint.isValidLocationPoint()) {
            return false;
        }

        if (!isCanAdd(recordLocationPoint)) {
            return false;
        }

        calculate(recordLocationPoint);
        return true;
    }

    /**
     * The first point only seeds the list. Each later one adds the straight-line leg from the last
     * kept point, so the total is the sum of those legs.
     */
    private void calculate(RecordLocationPoint currentTimePoint) {
        if (wholeLocations.size() == 0) {
            // 是第一个点
            wholeLocations.add(currentTimePoint);
            return;
        }
        RecordLocationPoint formerLocationPoint = wholeLocations.get(wholeLocations.size() - 1);

        // Calories are recomputed from the whole distance after every leg rather than summed leg
        // by leg.
        float timeDistanceTemp[] = RecordLocationPoint.calculateDistanceTimePace(formerLocationPoint, currentTimePoint);
        // 累计总里程
        wholeDistance += timeDistanceTemp[0];

        // 卡路里处理 综合计算
        wholeCalorie = SportUtils.calKcal(wholeDistance);

        wholeLocations.add(currentTimePoint);
    }

    private boolean isCanAdd(RecordLocationPoint recordLocationPoint) {
        // 首个点 可以加入
        if (wholeLocations.size() == 0) {
            return true;
        }

        RecordLocationPoint lastRecordLocationPoint = wholeLocations.get(wholeLocations.size() - 1);
        // The comparison is only against the last kept point, so a fix matching an older point can
        // still be added.
        if (lastRecordLocationPoint.isSamePoint(recordLocationPoint)) {
            // 点相同 过滤
            return false;
        }

        // Example: last point at 10000 ms and new point at 12999 ms gives 9999 < 10000, so the
        // point is dropped; 13000 ms is kept.
        if (recordLocationPoint.getRecordTimeLong() - MinTimeInterval < lastRecordLocationPoint
                .getRecordTimeLong()) {
            // 两个点之间的时间间隔太短 过滤
            return false;
        }

        return true;
    }

    /**
     * Also recomputes both time strings from timestamp 0 through the setters.
     */
    public void clearData() {
        setStartTimeLong(0L);
        setEndTimeLong(0L);
        wholeLocations.clear();
        wholeDistance = 0f;
        wholeCalorie = 0f;
    }

    public void setStartTimeLong(long startTimeLong) {
        this.startTimeLong = startTimeLong;
        startTimeStr = TimeUtils.parseLongStamp2TimeStr(startTimeLong);
    }

    public void setEndTimeLong(long endTimeLong) {
        this.endTimeLong = endTimeLong;
        endTimeStr = TimeUtils.parseLongStamp2TimeStr(endTimeLong);
    }

    public long getStartTimeLong() {
        return startTimeLong;
    }

    public String getStartTimeStr() {
        return startTimeStr;
    }

    public long getEndTimeLong() {
        return endTimeLong;
    }

    public String getEndTimeStr() {
        return endTimeStr;
    }

    /**
     * A finished record gives end minus start. Otherwise it returns 0 when no start is set, or the
     * wall-clock time elapsed since the start, so repeated calls keep growing.
     */
    public long getDurationTime() {
        if (isWholeFinishRecord()) {
            return endTimeLong - startTimeLong;
        }

        if (startTimeLong <= 0) {
            return 0;
        }

        // 说明 正在纪录运动中
        return System.currentTimeMillis() - startTimeLong;
    }

    /**
     * Both times must be non-zero and the start must come strictly before the end; an end equal to
     * the start counts as unfinished.
     */
    public boolean isWholeFinishRecord() {
        if (startTimeLong == 0 || endTimeLong == 0) {
            return false;
        }

        if (startTimeLong >= endTimeLong) {
            return false;
        }

        return true;
    }

    public RecordLocationPoint getFirstRecordLocationPoint() {
        if (wholeLocations.size() > 0) {
            return wholeLocations.get(0);
        } else {
            return null;
        }
    }

    public RecordLocationPoint getLastRecordLocationPoint() {
        if (wholeLocations.size() > 0) {
            return wholeLocations.get(wholeLocations.size() - 1);
        } else {
            return null;
        }
    }

}
