/*
 * Stores and reads the alarm clocks set on each watch through the shared DbOpenHelper. The five
 * public save/get pairs differ only in the slot number they pass to one private insert and one
 * private query, so every slot shares the same row layout.
 */
package com.selvalio.smart.db.database;

import android.content.Context;

import com.selvalio.smart.db.enity.AlarmClockData;
import com.evdeno.tjdmain.db.DbOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The five alarm clocks (slots 0-4) last set on each watch, one row per watch and slot.
 */
public class AlarmClockDaoImpl {
    private static AlarmClockDaoImpl instance;
    private DbOpenHelper mHelper;

    /**
     * One shared instance; each call rebinds its helper from the given context, so the instance
     * can be used only after getInstance has run once.
     */
    public static synchronized AlarmClockDaoImpl getInstance(Context context) {
        if (instance == null)
            instance = new AlarmClockDaoImpl();
        instance.mHelper = DbOpenHelper.getInstance(context);
        return instance;
    }

    /**
     * INSERT OR REPLACE overwrites an existing row only when the new row matches one of the
     * table's unique keys; otherwise each save adds a row.
     */
    private void save(int slot, String mac, String id, String sw, String repeat, String interval, byte[] weeks, String hour, String min) {
        mHelper.exec("INSERT OR REPLACE INTO AlarmClock(mac, slot, idx, sw, rpt, itv, weeks, hour, min) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)",
                mac, slot, id, sw, repeat, interval, weeks, hour, min);
    }

    private List<AlarmClockData> get(int slot, String mac) {
        List<AlarmClockData> li = new ArrayList<>();
        // queryBlob yields Object rows, so the weeks column comes back as byte[]. It is selected
        // first but moved to the fifth constructor argument, so the select list and the
        // constructor order must change together. No matching rows give an empty list.
        for (Object[] r : mHelper.queryBlob("SELECT weeks, idx, sw, rpt, itv, hour, min FROM AlarmClock WHERE mac = ? AND slot = ?", mac, String.valueOf(slot)))
            li.add(new AlarmClockData((String) r[1], (String) r[2], (String) r[3], (String) r[4], (byte[]) r[0], (String) r[5], (String) r[6]));
        return li;
    }

    /**
     * Slot 0; the other SaveClockN and GetAlarmClockN methods fix slots 1 to 4 the same way.
     */
    public void SaveClock0_Data(String mac, String id, String sw, String repeat, String interval, byte[] weeks, String hour, String min) {
        save(0, mac, id, sw, repeat, interval, weeks, hour, min);
    }

    public List<AlarmClockData> GetAlarmClock0_Data(String mac) {
        return get(0, mac);
    }

    public void SaveClock1_Data(String mac, String id, String sw, String repeat, String interval, byte[] weeks, String hour, String min) {
        save(1, mac, id, sw, repeat, interval, weeks, hour, min);
    }

    public List<AlarmClockData> GetAlarmClock1_Data(String mac) {
        return get(1, mac);
    }

    public void SaveClock2_Data(String mac, String id, String sw, String repeat, String interval, byte[] weeks, String hour, String min) {
        save(2, mac, id, sw, repeat, interval, weeks, hour, min);
    }

    public List<AlarmClockData> GetAlarmClock2_Data(String mac) {
        return get(2, mac);
    }

    public void SaveClock3_Data(String mac, String id, String sw, String repeat, String interval, byte[] weeks, String hour, String min) {
        save(3, mac, id, sw, repeat, interval, weeks, hour, min);
    }

    public List<AlarmClockData> GetAlarmClock3_Data(String mac) {
        return get(3, mac);
    }

    public void SaveClock4_Data(String mac, String id, String sw, String repeat, String interval, byte[] weeks, String hour, String min) {
        save(4, mac, id, sw, repeat, interval, weeks, hour, min);
    }

    public List<AlarmClockData> GetAlarmClock4_Data(String mac) {
        return get(4, mac);
    }
}
