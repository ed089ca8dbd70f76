/*
 * Stores and reads the user's profile through the ICC_APPData singleton. The user ID and name are
 * stored under fixed keys alone. Gender, unit, time mode, birthday, height and weight are stored
 * under their key plus the current user ID, so each of these reads and writes calls GetUserID
 * first. InitUserInfo seeds defaults when no ID is stored, and fills in a birthday if none is
 * stored. The step target is a plain int with an 8000 fallback.
 */
package com.evdeno.tjdmain.icentre;

import android.content.Context;
import android.text.TextUtils;

import com.evdeno.comm.utils.IRes;
import com.evdeno.comm.utils.LanguageUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BData_Ext
{

	/**
	 * Every per-user getter and setter reads this key's value, so changing the stored ID changes
	 * which profile values they see.
	 */
	private final static String BaseDATA_myInfo_UserId = "myInfo_UserId";
	private final static String BaseDATA_myInfo_birthday_fix = "myInfo_birthday_fix";


	private final static String BaseDATA_myInfo_name = "myInfo_name";
	private final static String BaseDATA_myInfo_gender = "myInfo_gender";
	private final static String BaseDATA_myInfo_unit = "myInfo_unit";
	private final static String BaseDATA_myInfo_time = "myInfo_time";
	private final static String BaseDATA_myInfo_birthday = "myInfo_birthday";
	private final static String BaseDATA_myInfo_height = "myInfo_height";
	private final static String BaseDATA_myInfo_weight = "myInfo_weight";
	private final static String BaseDATA_myInfo_height_fix = "myInfo_height_fix";
	private final static String BaseDATA_myInfo_weight_fix = "myInfo_weight_fix";
	/**
	 * Unlike the profile values, the step target is stored without the user ID, so one target is
	 * shared by every ID.
	 */
	private final static String BaseDATA_myInfo_step_target = "myInfo_step_target_fix";

	/**
	 * SaveUserID runs before the other setters because they key their values by GetUserID; called
	 * earlier, they would store under the previous empty value. CN devices get "CM KG" and all
	 * others "IN LB"; time mode is "0" either way.
	 */
	public static void InitUserInfo(Context context)
	{
		String uID = GetUserID();
		if (uID.isEmpty() || uID.equals(""))
		{
			SaveUserID("0000000000");
			SaveUserName("user");

			if(LanguageUtils.isRU())
				SaveUserName("Пользователь");

			SaveUser_Gender("1");

			if (IRes.get_LocalCountryStr(context).equals("CN"))
			{
				SaveUser_Unit("CM KG");
				SaveUser_TimeMode("0");
			}
			else
			{
				SaveUser_Unit("IN LB");
				SaveUser_TimeMode("0");
			}
			SaveUser_Height_Fix("170");
			SaveUser_Weight_Fix("60");
		}
		// Runs for existing users too. A missing birthday becomes January 1 of twenty years before
		// now, so current year Y gives "(Y-20)-01-01". Locale.US keeps the year digits parseable
		// by Integer.valueOf.
		String fix = BData_Ext.GetUser_Birthday_Fix();
		if (TextUtils.isEmpty(fix))
		{
			String year = new SimpleDateFormat("yyyy", Locale.US).format(new Date());
			int birth = Integer.valueOf(year)-20;
			fix = birth+"-01-01";
			SaveUser_Birthday_Fix(fix);
		}
	}

	public static String GetUserID()
	{
		return ICC_APPData.GetInstance().getStringData(BaseDATA_myInfo_UserId);
	}

	public static void SaveUserID(String strID)
	{
		ICC_APPData.GetInstance().setStringData(BaseDATA_myInfo_UserId, strID);
	}

	public static String GetUserName()
	{
		return ICC_APPData.GetInstance().getStringData(BaseDATA_myInfo_name);
	}

	public static void SaveUserName(String strID)
	{
		ICC_APPData.GetInstance().setStringData(BaseDATA_myInfo_name, strID);
	}

	public static String GetUser_Gender()
	{
		return ICC_APPData.GetInstance().getStringData_ID(BaseDATA_myInfo_gender, GetUserID());
	}

	public static void SaveUser_Gender(String strID)
	{
		ICC_APPData.GetInstance().setStringData_ID(BaseDATA_myInfo_gender, GetUserID(), strID);
	}

	public static String GetUser_Unit()
	{
		return ICC_APPData.GetInstance().getStringData_ID(BaseDATA_myInfo_unit, GetUserID());
	}

	public static void SaveUser_Unit(String strID)
	{
		ICC_APPData.GetInstance().setStringData_ID(BaseDATA_myInfo_unit, GetUserID(), strID);
	}

	public static String GetUser_TimeMode()
	{
		return ICC_APPData.GetInstance().getStringData_ID(BaseDATA_myInfo_time, GetUserID());
	}

	public static void SaveUser_TimeMode(String strID)
	{
		ICC_APPData.GetInstance().setStringData_ID(BaseDATA_myInfo_time, GetUserID(), strID);
	}

	public static String GetUser_Birthday()
	{
		return ICC_APPData.GetInstance().getStringData_ID(BaseDATA_myInfo_birthday, GetUserID());
	}

	public static void SaveUser_Birthday(String strID)
	{
		ICC_APPData.GetInstance().setStringData_ID(BaseDATA_myInfo_birthday, GetUserID(), strID);
	}

	public static String GetUser_Height()
	{
		return ICC_APPData.GetInstance().getStringData_ID(BaseDATA_myInfo_height, GetUserID());
	}

	public static void SaveUser_Height(String strID)
	{
		ICC_APPData.GetInstance().setStringData_ID(BaseDATA_myInfo_height, GetUserID(), strID);
	}

	public static String GetUser_Weight()
	{
		return ICC_APPData.GetInstance().getStringData_ID(BaseDATA_myInfo_weight, GetUserID());
	}

	public static void SaveUser_Weight(String strID)
	{
		ICC_APPData.GetInstance().setStringData_ID(BaseDATA_myInfo_weight, GetUserID(), strID);
	}


	public static String GetUser_Weight_Fix()
	{
		return ICC_APPData.GetInstance().getStringData_ID(BaseDATA_myInfo_weight_fix, GetUserID());
	}

	public static String GetUser_Birthday_Fix()
	{
		return ICC_APPData.GetInstance().getStringData_ID(BaseDATA_myInfo_birthday_fix, GetUserID());

	}


	public static void SaveUser_Weight_Fix(String strID)
	{
		ICC_APPData.GetInstance().setStringData_ID(BaseDATA_myInfo_weight_fix, GetUserID(), strID);
	}

	public static String GetUser_Height_Fix()
	{
		return ICC_APPData.GetInstance().getStringData_ID(BaseDATA_myInfo_height_fix, GetUserID());
	}

	public static void SaveUser_Height_Fix(String strID)
	{
		ICC_APPData.GetInstance().setStringData_ID(BaseDATA_myInfo_height_fix, GetUserID(), strID);
	}
	public static void SaveUser_Birthday_Fix(String strID)
	{
		ICC_APPData.GetInstance().setStringData_ID(BaseDATA_myInfo_birthday_fix, GetUserID(), strID);
	}

	/**
	 * Zero or negative input is stored as 8000, so no non-positive target is ever written here.
	 */
	public static void setTarget(int v)
	{
		if (v <= 0)
		{
			v = 8000;
		}
		ICC_APPData.GetInstance().setIntData(BaseDATA_myInfo_step_target, v);
	}

	/**
	 * A stored value of zero or less also reads back as 8000.
	 */
	public static int getTarget()
	{
		int target= ICC_APPData.GetInstance().getIntData(BaseDATA_myInfo_step_target);
		if(target<= 0)
			target = 8000;
		return target;
	}


	private void ______________1_1()
	{
	}

	public static class LocalData
	{
		public int LocType = 0;
		public double latD = 0.0;
		public double lngD = 0.0;
		public float AccuracyF = 0;
		public double HeightD = 0;
		public float SpeedF = 0;
		public float AngleF = 0;
		public int StartNumI = 0;
		public int SignalStrength = 0;

		/**
		 * Sets each field back to the zero value it starts with, so one instance can be reused
		 * between readings.
		 */
		public void Reset()
		{
			LocType = 0;
			latD = 0.0;
			lngD = 0.0;
			AccuracyF = 0.0F;
			HeightD = 0.0;
			SpeedF = 0.0F;
			AngleF = 0.0F;
			StartNumI = 0;
			SignalStrength = 0;
		}
	}

	private void ______________________________0()
	{
	}

	public BData_Ext()
	{
	}

	private void ______________________________1()
	{
	}


}
