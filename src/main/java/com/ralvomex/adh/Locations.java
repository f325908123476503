/*
 * Lists the active centers from tbllocation, with ListAdapterCustom2 placing each one's name,
 * address and image in a row. The Centers button is styled as the selected one and Offices as the
 * plain one. The Offices and map buttons share onClick, which picks the target screen by view id.
 * A tap on a row passes the shown name to LocationDetail with "from" set to "list", so that
 * screen's Back reopens this one.
 */
package com.ralvomex.adh;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvomex.adh.adapters.ListAdapterCustom2;

/**
 * List of active centers sorted by name, as LocationsOff lists the offices; tapping one opens its
 * detail screen.
 */
public class Locations extends Activity implements View.OnClickListener {
	SQLiteDatabase myDataBase;
	ListView listView;
	Button offButton, centButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.locations);
		new TabBar(this, R.id.titler, "Locations", R.id.locationBtn, R.drawable.locations);
		offButton = (Button) findViewById(R.id.officesBtn);
		centButton = (Button) findViewById(R.id.centersBtn);
		listView = (ListView) findViewById(R.id.listView1);
		offButton.setTextColor(Color.DKGRAY);
		offButton.setBackgroundResource(R.drawable.offices_default);
		// centButton gets no listener, so tapping it on this screen does nothing.
		centButton.setTextColor(Color.WHITE);
		centButton.setBackgroundResource(R.drawable.offices_select);
		offButton.setOnClickListener(this);
		findViewById(R.id.mapviewBtn).setOnClickListener(this);

		myDataBase = openOrCreateDatabase(GlobalData.Global_dbName, MODE_PRIVATE, null);
		// The aliases image and name are the column names the adapter's from array looks up; _id
		// is the column a cursor adapter needs.
		Cursor c = myDataBase.rawQuery(
				"select _id,ImageName image,LocationName name,(AddressStreet1 || ' ' || AddressStreet2 || ' ' || City || ', ' || State || '  ' || ZipCode) as fulladd from tbllocation where LocationIsCenterOrOffice=? and IsActive=? order by LocationName",
				new String[] { "Center", "1" });
		// moveToFirst fills the cursor's window, which the adapter reads after the close below.
		if (c.moveToFirst())
			listView.setAdapter(new ListAdapterCustom2(this, R.layout.listlayout1, c,
					new String[] { "_id", "name", "fulladd", "image" },
					new int[] { R.id.textView1, R.id.textView2, R.id.imageView1 }));
		myDataBase.close();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> view, View v, int position, long id) {
				// The name is read back from the row's text view rather than from the cursor; it
				// is the LocationName that LocationDetail queries.
				String locname = ((TextView) v.findViewById(R.id.textView1)).getText().toString();
				startActivity(new Intent(getApplicationContext(), LocationDetail.class)
						.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
						.putExtra("name", locname).putExtra("from", "list"));
				// Closing this screen matches TabBar.open; LocationDetail's Back starts a fresh
				// Locations.
				finish();
			}
		});
	}

	public void onClick(View v) {
		// Any click not from officesBtn, which here means mapviewBtn, opens LocationsMap.
		TabBar.open(this, v.getId() == R.id.officesBtn ? LocationsOff.class : LocationsMap.class);
	}
}
