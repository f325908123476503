package com.ralvomex.adh;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ListView;

import com.ralvomex.adh.adapters.ListAdapterCustom2;

/**
 * The active physicians by last name, with their expertise and image.
 */
public class Physicians extends Activity {
	SQLiteDatabase myDataBase;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.physicians);
		new TabBar(this, R.id.textView1, "Physicians", R.id.physiciansBtn, R.drawable.physicians);
		myDataBase = openOrCreateDatabase(GlobalData.Global_dbName, MODE_PRIVATE, null);
		Cursor c = myDataBase.rawQuery(
				"select _id,ImageName image,replace(FirstName || ' ' || MiddleName || ' ' || LastName,'  ',' ') name,Expertise from tblPhysicians where IsActive=? order by LastName",
				new String[] { "1" });
		// moveToFirst fills the cursor's window, which the adapter reads after the close below.
		if (c.moveToFirst())
			((ListView) findViewById(R.id.listView1)).setAdapter(new ListAdapterCustom2(this,
					R.layout.listlayout1, c, new String[] { "_id", "name", "Expertise", "image" },
					new int[] { R.id.textView1, R.id.textView2, R.id.imageView1 }));
		myDataBase.close();
	}
}
