/*
 * Lists the active locations typed 'Office', sorted by name, through ListAdapterCustom2 over a
 * cursor from tbllocation, and styles the Offices tab as selected. Tapping a row passes the name
 * shown in that row to LocationDetail and finishes this screen. The Centers tab, the map button
 * and the bottom buttons each replace this screen with another activity.
 */
package com.ralvomex.adh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvomex.adh.adapters.ListAdapterCustom2;

public class LocationsOff extends Activity implements View.OnClickListener {
	Context context;
	SQLiteDatabase myDataBase;
	ListView listView;
	TextView title;
	Button physiciansButton, mainButton, proceduresButton, locationsButton,
			listButton;
	Button mapButton, audioButton;
	Button offButton, centButton;
	Typeface tf;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.locations);
		// initialise has to run before setlisteners and the styling below, which use the views it
		// finds.
		initialise();
		setlisteners();

		tf = Typeface
				.createFromAsset(getAssets(), "fonts/helveticabold.ttf");
		title.setTypeface(tf);
		title.setTextSize(17);
		title.setTextColor(Color.WHITE);
		title.setText("Locations");
		// Offices is drawn as the selected tab and Centers as the idle one, since this screen
		// shows offices only.
		offButton.setText("Offices");
		offButton.setTextColor(Color.WHITE);
		offButton.setTextSize(13);
		offButton.setBackgroundResource(R.drawable.offices_select);
		centButton.setTextSize(13);
		centButton.setTextColor(Color.DKGRAY);
		centButton.setText("Centers");
		centButton.setBackgroundResource(R.drawable.offices_default);
		locationsButton.setBackgroundResource(R.drawable.locations);
		myDataBase = openOrCreateDatabase("demo_adhDbinnew",
				Context.MODE_PRIVATE, null);
		// The aliases name and image are the column names handed to the adapter. Here the address
		// parts are separated by spaces and only State gets a comma before it, so "1 Main St",
		// "Suite 2", "Town", "ST", "12345" give "1 Main St Suite 2 Town, ST  12345".
		Cursor c = myDataBase
				.rawQuery(
						"select _id,ImageName image,LocationName name,(AddressStreet1 || \" \" ||AddressStreet2|| \" \" || City || \", \"  ||State|| \"  \"||ZipCode) as fulladd from tbllocation where LocationIsCenterOrOffice='Office' and IsActive='1' order by LocationName",
						null);
		// With no matching rows no adapter is set and the list stays empty.
		if (c.moveToFirst()) {

			ListAdapterCustom2 listAdapterCustom2 = new ListAdapterCustom2(
					this, R.layout.listlayout1, c, new String[] { "_id",
							"name", "fulladd", "image" }, new int[] {
							R.id.textView1, R.id.textView2, R.id.imageView1 });
			listAdapterCustom2.notifyDataSetChanged();
			listView.setAdapter(listAdapterCustom2);
		}
		myDataBase.close();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> view, View v,
					int position, long id) {
				// The name is read back from the row's textView1, so it is whatever text the
				// adapter wrote into that view.
				TextView c = (TextView) v.findViewById(R.id.textView1);
				String locname = c.getText().toString();
				Intent i = new Intent(getApplicationContext(),
						LocationDetail.class)
						.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				i.putExtra("name", locname);
				i.putExtra("from", "listnew");
				startActivity(i);
				finish();

			}

		});

	}

	/**
	 * listButton and locationsButton get no listener here, so taps on them have no effect.
	 */
	private void setlisteners() {

		physiciansButton.setOnClickListener(this);
		mainButton.setOnClickListener(this);
		proceduresButton.setOnClickListener(this);
		mapButton.setOnClickListener(this);
		offButton.setOnClickListener(this);
		centButton.setOnClickListener(this);
		audioButton.setOnClickListener(this);

	}

	private void initialise() {

		title = (TextView) findViewById(R.id.titler);
		physiciansButton = (Button) findViewById(R.id.physiciansBtn);
		mainButton = (Button) findViewById(R.id.homeBtn);
		proceduresButton = (Button) findViewById(R.id.proceduresBtn);
		locationsButton = (Button) findViewById(R.id.locationBtn);
		listView = (ListView) findViewById(R.id.listView1);
		mapButton = (Button) findViewById(R.id.mapviewBtn);
		listButton = (Button) findViewById(R.id.listviewBtn);
		offButton = (Button) findViewById(R.id.officesBtn);
		centButton = (Button) findViewById(R.id.centersBtn);
		audioButton = (Button) findViewById(R.id.audioBtn);
	}

	/**
	 * officesBtn is registered but has no case, so a tap on the tab already selected falls through
	 * without effect. Each other case opens its screen without animation and finishes this one.
	 */
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {

		case R.id.centersBtn:
			i = new Intent(getApplicationContext(), Locations.class)
					.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(i);
			finish();
			break;
		case R.id.mapviewBtn:
			i = new Intent(getApplicationContext(), LocationsMap.class)
					.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(i);
			finish();
			break;
		case R.id.homeBtn:
			i = new Intent(getApplicationContext(), MainActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(i);
			finish();
			break;

		case R.id.physiciansBtn:

			i = new Intent(getApplicationContext(), Physicians.class)
					.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(i);
			finish();
			break;

		case R.id.proceduresBtn:
			i = new Intent(getApplicationContext(), Procedures.class)
					.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(i);
			finish();
			break;
		case R.id.audioBtn:
			i = new Intent(getApplicationContext(), Audio.class)
					.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(i);
			finish();
			break;
		}
	}

}
