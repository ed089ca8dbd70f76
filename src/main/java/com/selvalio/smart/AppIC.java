/*
 * Static pass-throughs: GetLockPage returns ICCManager's lock page string, and SData returns the
 * shared ICC_APPData instance as given.
 */
package com.selvalio.smart;

import com.evdeno.tjdmain.icentre.ICCManager;
import com.evdeno.tjdmain.icentre.ICC_APPData;

public class AppIC
{
    public static String GetLockPage()
    {
        String lock = ICCManager.GetLockPage();

        return lock;
    }

    public static ICC_APPData SData()
    {
        ICC_APPData data = ICC_APPData.GetInstance();

        return data;
    }
}
