/*
 * Saves and lists blood-oxygen readings per watch address through the shared DbOpenHelper, using
 * one shared instance.
 */
package com.selvalio.smart.db.database;

import android.content.Context;

import com.selvalio.smart.db.enity.BldOxyGenData;
import com.evdeno.tjdmain.db.DbOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Blood-oxygen readings by watch address; a reading with the same time is kept once.
 */
public class BldOxyGenDaoImpl {
    private static BldOxyGenDaoImpl instance;
    private DbOpenHelper mHelper;

    public static synchronized BldOxyGenDaoImpl getInstance(Context context) {
        if (instance == null)
            instance = new BldOxyGenDaoImpl();
        instance.mHelper = DbOpenHelper.getInstance(context);
        return instance;
    }

    public void SaveBldOxyGenData(String date, String dateTime, String mac, String value) {
        // INSERT OR REPLACE overwrites an earlier row that matches one of the table's unique keys;
        // otherwise it adds a new row.
        mHelper.exec("INSERT OR REPLACE INTO BldOxyGen(mac, date, dateTime, value) VALUES(?, ?, ?, ?)", mac, date, dateTime, value);
    }

    /**
     * The day's readings, latest first.
     */
    public List<BldOxyGenData> getBldOxyGenData(String mac, String date) {
        List<BldOxyGenData> li = new ArrayList<>();
        // Rows are sorted by the dateTime text in descending order, so "latest first" holds while
        // the times share one zero-padded format; no match gives an empty list.
        for (String[] r : mHelper.query("SELECT date, dateTime, value FROM BldOxyGen WHERE mac = ? AND date = ? ORDER BY dateTime DESC", mac, date))
            li.add(new BldOxyGenData(r[0], r[1], r[2]));
        return li;
    }
}
