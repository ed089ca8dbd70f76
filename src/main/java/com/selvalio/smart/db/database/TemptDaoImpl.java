/*
 * Stores and reads temperature readings in the SQLite table Tempt through a DbOpenHelper, keyed by
 * watch address and day. One shared instance serves all callers, and each getInstance call points
 * it at the helper for the given context. SaveTemptData writes the body value into column head and
 * the ambient value into column wrist. getTemptDataList reads those columns back into TemptData
 * objects in the same order.
 */
package com.selvalio.smart.db.database;

import android.content.Context;

import com.selvalio.smart.db.enity.TemptData;
import com.evdeno.tjdmain.db.DbOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Temperature readings by watch address; a reading with the same time is kept once.
 */
public class TemptDaoImpl {
    private static TemptDaoImpl instance;
    private DbOpenHelper mHelper;

    /**
     * Synchronized, so two threads can't both see null and build two instances. The helper is
     * reassigned on every call, not only the first, so the instance uses whatever
     * DbOpenHelper.getInstance returns for the latest context.
     */
    public static synchronized TemptDaoImpl getInstance(Context context) {
        if (instance == null)
            instance = new TemptDaoImpl();
        instance.mHelper = DbOpenHelper.getInstance(context);
        return instance;
    }

    public void SaveTemptData(String date, String dateTime, String mac, String body, String ambient) {
        // INSERT OR REPLACE is SQLite's conflict clause: a row that clashes with a uniqueness
        // constraint on Tempt replaces the old row instead of failing the insert.
        mHelper.exec("INSERT OR REPLACE INTO Tempt(mac, date, dateTime, head, wrist) VALUES(?, ?, ?, ?, ?)", mac, date, dateTime, body, ambient);
    }

    /**
     * The day's readings, latest first.
     */
    public List<TemptData> getTemptDataList(String mac, String date) {
        List<TemptData> li = new ArrayList<>();
        // Each row's array follows the SELECT's column order: date, dateTime, head, wrist. ORDER
        // BY sorts the dateTime strings as text, which gives time order only for fixed-width
        // timestamps. No match gives an empty list, not null.
        for (String[] r : mHelper.query("SELECT date, dateTime, head, wrist FROM Tempt WHERE mac = ? AND date = ? ORDER BY dateTime DESC", mac, date))
            li.add(new TemptData(r[0], r[1], r[2], r[3]));
        return li;
    }
}
