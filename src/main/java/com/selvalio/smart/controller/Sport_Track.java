/*
 * Sends GPS sync commands through BTManager.OCmder with 3000 last; the history call adds an id.
 */
package com.selvalio.smart.controller;

import com.evdeno.tjdmain.devices.btv2.BTManager;

public class Sport_Track {
    public static int SynchGpsInfo() {
        return BTManager.getInstance().OCmder(0,0,"X1,GPS1","",3000);
    }

    public static int SynchGpsHisData(String id) {
        return BTManager.getInstance().OCmder(0,0,"X1,GPS2",id,3000);
    }
}
