/*
 * Reads stored GPS runs back from the database as lists of records whose fields are all strings.
 * One method lists the runs saved under a watch address, and the other lists the recorded points
 * of one track ID. Each runs a single parameterised query through the shared DbOpenHelper and
 * copies the columns by position, so the select list and the field assignments must change
 * together.
 */
package com.selvalio.smart.controller;

import com.evdeno.tjdmain.db.DbOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored GPS runs: a watch's runs (userInList) and the points of one run (inList).
 */
public class Watch_FunData {

    /**
     * One recorded point; every value is the raw column string, and null where the column is null.
     */
    public static class TrackInfoHisDiz {
        public String mLat;
        public String mLon;
        public String mRcdTime;
        public String mSpeed;
        public String mHeight;
        public String mAngle;
        public String mStarNum;
    }

    public static class TrackInfoDiz {
        public String mTrackID;
        public String mTrackName;
        public String mTrStartTim;
        public String mSumTime;
        public String mSumDist;
        public String mSumEnergy;
        public String mAvrgSpeed;
    }

    /**
     * The run's points in the order they were taken.
     */
    public static List<TrackInfoHisDiz> inList(String trackId) {
        List<TrackInfoHisDiz> li = new ArrayList<>();
        // ORDER BY id returns the points in the order their rows were inserted.
        for (String[] r : DbOpenHelper.getInstance().query("SELECT lat, lon, rcdTime, speed, height, angle, starNum FROM UsrTrackHis WHERE trackID = ? ORDER BY id", trackId)) {
            TrackInfoHisDiz d = new TrackInfoHisDiz();
            d.mLat = r[0];
            d.mLon = r[1];
            d.mRcdTime = r[2];
            d.mSpeed = r[3];
            d.mHeight = r[4];
            d.mAngle = r[5];
            d.mStarNum = r[6];
            li.add(d);
        }
        return li;
    }

    /**
     * The watch's runs, oldest first.
     */
    public static List<TrackInfoDiz> userInList(String mac) {
        List<TrackInfoDiz> li = new ArrayList<>();
        for (String[] r : DbOpenHelper.getInstance().query("SELECT trackID, trackName, startTim, sumTime, sumDist, sumEnergy, avrgSpeed FROM UsrTrackInfo WHERE userID = ? ORDER BY startTim", mac)) {
            TrackInfoDiz d = new TrackInfoDiz();
            d.mTrackID = r[0];
            // A missing name becomes an empty string, so callers can show it without a null check.
            d.mTrackName = r[1] == null ? "" : r[1];
            d.mTrStartTim = r[2];
            d.mSumTime = r[3];
            d.mSumDist = r[4];
            d.mSumEnergy = r[5];
            d.mAvrgSpeed = r[6];
            li.add(d);
        }
        return li;
    }
}
