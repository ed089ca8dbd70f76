/*
 * Keeps one process-wide Context, set by init, which Color reads and which ChartConstant checks to
 * choose its dp conversion.
 */
package com.lh.maschart;

import android.content.Context;

public class Charts {
	
	public static Context applicationContext;
	
	public static Context getApplicationContext() {
		return applicationContext;
	}

	public static void init(Context applicationContext) {
		Charts.applicationContext = applicationContext;
	}

	/**
	 * 获取颜色
	 * 
	 * @param id 颜色的id
	 * @return
	 */
	public static int Color(int id) {
		// Requires init to have been called first, since the stored context is dereferenced
		// directly.
		return getApplicationContext().getResources().getColor(id);
	} 
	
}
