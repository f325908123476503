/*
 * Looks up the tbllocation row whose LocationName equals the "name" extra. It shows that row's
 * joined address, phone, fax and physician as one text, and its image from the download folder. If
 * no row matches, only the title is set. Back uses the "from" extra to pick which list screen to
 * reopen.
 */
package com.ralvomex.adh;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

/**
 * One location's details, found by the extra "name"; Back returns to LocationsOff when the extra
 * "from" is "listnew", else to Locations.
 */
public class LocationDetail extends Activity {
	SQLiteDatabase myDataBase;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.locationdetail);
		final Intent intent = getIntent();
		String name = intent.getStringExtra("name");
		new TabBar(this, R.id.textView1, name, R.id.locationBtn, R.drawable.locations);
		myDataBase = openOrCreateDatabase(GlobalData.Global_dbName, MODE_PRIVATE, null);
		// The || joins build a two-line address: the two streets, a newline, then city, state and
		// zip. In SQLite, a NULL in any part makes the whole fulladd NULL.
		Cursor c = myDataBase.rawQuery(
				"select (AddressStreet1 || ' ' || AddressStreet2 || '\n' || City || ', ' || State || '  ' || ZipCode) as fulladd,Phone,Fax,PhysicianName,ImageName from tbllocation where LocationName=?",
				new String[] { name });
		if (c.moveToFirst()) {
			((TextView) findViewById(R.id.textView2)).setText(name + "\n" + c.getString(0)
					+ "\nPhone: " + c.getString(1) + "\nFax: " + c.getString(2)
					+ "\nPhysician: " + c.getString(3));
			((ImageView) findViewById(R.id.imageView1)).setImageBitmap(
					BitmapFactory.decodeFile(new File(GlobalData.Global_imgDownloadDir, c.getString(4)).getPath()));
		}
		myDataBase.close();
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Calling equals on the literal handles a missing extra, which reopens Locations.
				TabBar.open(LocationDetail.this, "listnew".equals(intent.getStringExtra("from"))
						? LocationsOff.class : Locations.class);
			}
		});
	}
}
