package com.selvalio.smart.db.database;

import android.content.Context;

import com.evdeno.tjdmain.db.DbOpenHelper;

import java.util.List;

/**
 * The function switches last set on each watch ("1" on, "0" off).
 */
public class FunSettDaoImpl {
    private static FunSettDaoImpl instance;
    private DbOpenHelper mHelper;

    public static synchronized FunSettDaoImpl getInstance(Context context) {
        if (instance == null)
            instance = new FunSettDaoImpl();
        instance.mHelper = DbOpenHelper.getInstance(context);
        return instance;
    }

    public void SaveFunSett_Data(String mac, String manage, String sed, String drink, String camera, String antilost) {
        mHelper.exec("INSERT OR REPLACE INTO FunSett(mac, manage, sed, drink, camera, antilost) VALUES(?, ?, ?, ?, ?, ?)",
                mac, manage, sed, drink, camera, antilost);
    }

    /**
     * {manage, sed, drink, camera, antilost} as saved, or null when nothing is saved for mac.
     */
    public String[] GetFunSett_Data(String mac) {
        if (mac == null)
            return null;
        List<String[]> rows = mHelper.query("SELECT manage, sed, drink, camera, antilost FROM FunSett WHERE mac = ?", mac);
        return rows.isEmpty() ? null : rows.get(0);
    }
}
