package com.ralvomex.adh;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.ralvomex.adh.db.DBHelper;

import java.io.IOException;

/**
 * The start: creates the tables, loads the clinic's data on the first start and asks for changes
 * on later ones, off the main thread, then opens the home screen.
 */
public class Splash extends Activity {
	MyProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialog = new MyProgressDialog(this);
		dialog.setMessage("Loading...");
		dialog.setCancelable(false);
		dialog.show();
		new Thread(new Runnable() {
			public void run() {
				DBHelper helper = new DBHelper(getApplicationContext());
				try {
					helper.createDataBase();
					SQLiteDatabase myDataBase = openOrCreateDatabase(GlobalData.Global_dbName, MODE_PRIVATE, null);
					Cursor c = myDataBase.rawQuery("select _id from tblClientDetails", null);
					boolean loaded = c.moveToFirst();
					c.close();
					myDataBase.close();
					if (loaded)
						helper.updateData();
					else
						helper.loadDBcontents();
				} catch (IOException e) {
					e.printStackTrace();
				}
				helper.close();
				runOnUiThread(new Runnable() {
					public void run() {
						dialog.dismiss();
						TabBar.open(Splash.this, MainActivity.class);
					}
				});
			}
		}).start();
	}
}
