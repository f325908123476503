package com.ralvomex.adh;

import android.os.Environment;

/**
 * Values that every screen and DBHelper share.
 */
public class GlobalData {
	public static String Global_dbName = "demo_adhDbinnew";
	/** Set by MainActivity from tblClientDetails. */
	public static String Global_clientname;
	/** The clinic's web service; the stand-in in stubs/ listens here unless -Dadh.server names another. */
	static String server = System.getProperty("adh.server", "http://localhost:8765");
	public static String Global_webServiceLoadURL = server + "/load";
	/** updateData appends the date of the last sync as M/D/YYYY. */
	public static String Global_webServiceUpdateURL = server + "/update?date=";
	/** DownloadFromUrl appends the image name. */
	public static String Global_webServiceImageURL = server + "/images/";
	public static String Global_imgDownloadDir = Environment.getExternalStorageDirectory() + "/adh/images";

	/** Parallel arrays that DBHelper.loadprocedures fills, one entry per active procedure. */
	public static String[] procedureName = {}, procedureinfo = {}, procimage = {}, tipsinfo = {},
			tipsdes = {}, tipsimage = {}, prepare_type = {};
	public static String[][] childs = {};
}
