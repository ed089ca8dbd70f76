/*
 * Looks up a string resource by id through the application instance.
 */
package com.ixmelia.soft.utils;

import com.ixmelia.soft.Applct;

public class StringUtils {

    public static String getStr(int id){
        return Applct.getInstance().getString(id);
    }
}
