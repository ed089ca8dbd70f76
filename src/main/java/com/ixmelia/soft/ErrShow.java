/*
 * Turns a Bluetooth status string into a localized toast; only the exact strings
 * ConnectionUnnormal, TryAgainLater and AreSynchronized show a message, and any other string shows
 * nothing.
 */
package com.ixmelia.soft;

import android.content.Context;

import com.ixmelia.soft.views.Vw_Toast;

public class ErrShow {

    public static void BTStMsg(Context iContext, String inSt){

        if( inSt.equals("ConnectionUnnormal") ){
            Vw_Toast.makeText(iContext.getResources().getString(R.string.strId_ble_bnormal)).show();
        }else if( inSt.equals("TryAgainLater") ){
            Vw_Toast.makeText(iContext.getResources().getString(R.string.strId_tongbu_shu)).show();
        }else if( inSt.equals("AreSynchronized")) {
            Vw_Toast.makeText(iContext.getResources().getString(R.string.strId_later)).show();
        }

    }


    public ErrShow() {
    }
}
