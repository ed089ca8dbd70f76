package com.ixmelia.soft.recordlocation.recordbase;

public class RecordResult {
    public float distance;// 距离 单位米
    /**
     * Milliseconds here, while calculateDistanceTimePace returns whole seconds.
     */
    public long duration;// 时间 单位毫秒
    public float speed;// 速度 每小时多少公里 针对骑行数据
    public int recordCount;// 纪录点的个数 这里的纪录点 并非指 纪录出来的所有原始坐标点  而是指 划分的段
    public float wholeCalorie;// 整个model消耗的卡路里

    public double altitudeChange;
}
