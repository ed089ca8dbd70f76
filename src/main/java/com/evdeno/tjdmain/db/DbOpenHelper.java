package com.evdeno.tjdmain.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evdeno.tjdmain.icentre.ICC;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's database. History is keyed by the watch's address; a reading with the same key and
 * time is kept once (the later one replaces it).
 */
public class DbOpenHelper extends SQLiteOpenHelper
{
	private static final String DB_NAME = "evdeno_tjdmain.db";
	private static final int DB_VERSION = 1;

	private static DbOpenHelper mInstance = null;

	private final Context mContext;

	/**
	 * One helper per application: a new application context (a new process) opens it again.
	 */
	public static synchronized DbOpenHelper getInstance(Context iContext)
	{
		Context app = iContext.getApplicationContext() != null ? iContext.getApplicationContext() : iContext;
		if (mInstance == null || mInstance.mContext != app)
		{
			if (mInstance != null)
				mInstance.close();
			mInstance = new DbOpenHelper(app);
		}
		return mInstance;
	}

	/**
	 * The helper of the data centre's context (ICC), for the DOs that are made with no arguments.
	 */
	public static synchronized DbOpenHelper getInstance()
	{
		Context ctx = ICC.getContext();
		if (ctx != null)
			return getInstance(ctx);
		if (mInstance == null)
			throw new IllegalStateException("DbOpenHelper used before ICC.initContext");
		return mInstance;
	}

	private DbOpenHelper(Context iContext)
	{
		super(iContext, DB_NAME, null, DB_VERSION);
		mContext = iContext;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE DevListInfo(addr TEXT PRIMARY KEY, name TEXT, devType TEXT)");
		db.execSQL("CREATE TABLE UsrListInfo(userID TEXT PRIMARY KEY, height TEXT, weight TEXT)");
		db.execSQL("CREATE TABLE UsrSportPara(userID TEXT PRIMARY KEY, goalStep TEXT)");
		db.execSQL("CREATE TABLE AE_PedoD(devAddr TEXT, date TEXT, time TEXT, step TEXT, distance TEXT, calorie TEXT, PRIMARY KEY(devAddr, date, time))");
		db.execSQL("CREATE TABLE AE_SlpD(devAddr TEXT, date TEXT, allTimLen TEXT, soberTimLen TEXT, lightTimLen TEXT, deepTimLen TEXT, slpLevel TEXT, PRIMARY KEY(devAddr, date))");
		db.execSQL("CREATE TABLE AE_SlpTHis(devAddr TEXT, date TEXT, rcdTime TEXT, time TEXT, slpMode TEXT, slpLevel TEXT, turnNum TEXT, PRIMARY KEY(devAddr, rcdTime))");
		db.execSQL("CREATE TABLE AE_HrtD(devAddr TEXT, date TEXT, msrTime TEXT, hrtRate TEXT, PRIMARY KEY(devAddr, msrTime))");
		db.execSQL("CREATE TABLE AE_BldPrsD(devAddr TEXT, date TEXT, msrTime TEXT, hPress TEXT, lPress TEXT, PRIMARY KEY(devAddr, msrTime))");
		db.execSQL("CREATE TABLE UsrTrackInfo(trackID TEXT PRIMARY KEY, userID TEXT, trackName TEXT, startTim TEXT, sumTime TEXT, sumDist TEXT, sumEnergy TEXT, avrgSpeed TEXT)");
		db.execSQL("CREATE TABLE UsrTrackHis(id INTEGER PRIMARY KEY AUTOINCREMENT, trackID TEXT, rcdTime TEXT, lat TEXT, lon TEXT, speed TEXT, height TEXT, angle TEXT, starNum TEXT)");
		db.execSQL("CREATE TABLE BldOxyGen(mac TEXT, date TEXT, dateTime TEXT, value TEXT, PRIMARY KEY(mac, dateTime))");
		db.execSQL("CREATE TABLE Tempt(mac TEXT, date TEXT, dateTime TEXT, head TEXT, wrist TEXT, PRIMARY KEY(mac, dateTime))");
		db.execSQL("CREATE TABLE FunSett(mac TEXT PRIMARY KEY, manage TEXT, sed TEXT, drink TEXT, camera TEXT, antilost TEXT)");
		db.execSQL("CREATE TABLE AlarmClock(mac TEXT, slot INTEGER, idx TEXT, sw TEXT, rpt TEXT, itv TEXT, weeks BLOB, hour TEXT, min TEXT, PRIMARY KEY(mac, slot))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	/** Runs a write with its values as parameters. */
	public synchronized void exec(String iSql, Object... iArgs)
	{
		getWritableDatabase().execSQL(iSql, iArgs);
	}

	/** Runs a query with its values as parameters; each row as its columns' strings. */
	public synchronized List<String[]> query(String iSql, String... iArgs)
	{
		List<String[]> rows = new ArrayList<>();
		Cursor c = getReadableDatabase().rawQuery(iSql, iArgs);
		try
		{
			int n = c.getColumnCount();
			while (c.moveToNext())
			{
				String[] row = new String[n];
				for (int i = 0; i < n; i++)
					row[i] = c.getString(i);
				rows.add(row);
			}
		}
		finally
		{
			c.close();
		}
		return rows;
	}

	/** A query whose first column is a blob (the alarm's week days). */
	public synchronized List<Object[]> queryBlob(String iSql, String... iArgs)
	{
		List<Object[]> rows = new ArrayList<>();
		Cursor c = getReadableDatabase().rawQuery(iSql, iArgs);
		try
		{
			int n = c.getColumnCount();
			while (c.moveToNext())
			{
				Object[] row = new Object[n];
				row[0] = c.getBlob(0);
				for (int i = 1; i < n; i++)
					row[i] = c.getString(i);
				rows.add(row);
			}
		}
		finally
		{
			c.close();
		}
		return rows;
	}
}
