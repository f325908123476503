/*
 * Loads every active row of tbllocation from the local SQLite database and places one map marker
 * per row, choosing the icon by whether the row is a center, then sets the camera on a fixed point
 * at zoom 9. Tapping a marker's info window looks that location up again by the marker's title. It
 * then hands a directions URL to whatever app handles it, using the device's last known position
 * as the start when there is one. The bottom buttons each open another screen and finish this one.
 */
package com.ralvomex.adh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class LocationsMap extends Activity implements View.OnClickListener,
		GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {
	List<Address> add;
	Handler handler;
	Button physiciansButton, mainButton, proceduresButton, listButton;
	Button locationsButton, mapButton, audioButton;
	private UiSettings mUiSettings;
	Typeface tf;
	ArrayList<String> addres = new ArrayList<String>();
	SQLiteDatabase myDataBase;
	double lati, loni;
	Address address;
	int focused;
	Bundle resultglobal;
	TextView title;

	private GoogleMap map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maps);

		// initialise must come first: it assigns map, mUiSettings, title and the buttons that
		// every line below uses.
		initialise();
		setlisteners();
		tf = Typeface
				.createFromAsset(getAssets(), "fonts/helveticabold.ttf");

		title.setTypeface(tf);
		title.setTextSize(17);
		title.setTextColor(Color.WHITE);
		title.setText("Locations");
		locationsButton.setBackgroundResource(R.drawable.locations);

		// The other screens open this same database name, and onInfoWindowClick opens it again on
		// each tap.
		myDataBase = getApplicationContext().openOrCreateDatabase(
				"demo_adhDbinnew", Context.MODE_PRIVATE, null);
		// Only rows with IsActive '1' are read. fulladd is joined with SQLite's || operator, so "1
		// Main St", "Suite 2", "Town", "ST" and "12345" give "1 Main St, Suite 2, Town, ST
		// 12345". A NULL in any of those columns makes the whole fulladd NULL.
		Cursor c = myDataBase
				.rawQuery(
						"select _id,LocationName,LocationIsCenterOrOffice,Latitude,Longitude,(AddressStreet1 || \", \" ||AddressStreet2|| \", \" || City || \", \"  ||State|| \"  \"||ZipCode) as fulladd from tbllocation where IsActive='1'",
						null);
		// With no active rows the loop is skipped and the map has no markers, but the camera still
		// moves below.
		if (c.moveToFirst()) {
			lati = c.getDouble(c.getColumnIndex("Latitude"));
			loni = c.getDouble(c.getColumnIndex("Longitude"));
			do {
				int lat_index = c.getColumnIndex("Latitude");
				double lat = c.getDouble(lat_index);
				int lng_index = c.getColumnIndex("Longitude");
				double lng = c.getDouble(lng_index);
				int name_index = c.getColumnIndex("LocationName");
				String locname = c.getString(name_index);
				int add_index = c.getColumnIndex("fulladd");
				String address = c.getString(add_index);
				int iscenter_index = c
						.getColumnIndex("LocationIsCenterOrOffice");
				String LocationIsCenterOrOffice = c.getString(iscenter_index);
				System.out.println("name" + locname);
				System.out.println("full" + address);
				System.out.println("lat" + lat);
				System.out.println("lng" + lng);

				// Centers and offices get different flag markers
				if (LocationIsCenterOrOffice.equalsIgnoreCase("center")) {
					map.addMarker(new MarkerOptions()
							.position(new LatLng(lat, lng))
							.title(locname)
							.snippet(address)
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.flag2)));
				} else {
					// Every value other than "center" in any letter case, "Office" for example,
					// lands here and gets the flag1 icon.
					map.addMarker(new MarkerOptions()
							.position(new LatLng(lat, lng))
							.title(locname)
							.snippet(address)
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.flag1)));
				}
			} while (c.moveToNext());
		}
		// Both are closed once every marker is placed; onInfoWindowClick opens its own connection
		// for each tap.
		c.close();
		myDataBase.close();
		// The camera centre is a fixed coordinate, not derived from the markers, so locations far
		// from it may start off screen.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(33.465770,
				-112.051860), 9));
		// The animation aims at the same zoom level 9 that moveCamera just set, takes 2000 ms and
		// has no completion callback.
		map.animateCamera(CameraUpdateFactory.zoomTo(9), 2000, null);
		mUiSettings.setZoomControlsEnabled(false);
	}

	private void setlisteners() {
		physiciansButton.setOnClickListener(this);
		mainButton.setOnClickListener(this);
		proceduresButton.setOnClickListener(this);
		listButton.setOnClickListener(this);
	}

	/**
	 * Needs setContentView to have run, because the map fragment and the views are looked up in
	 * the inflated maps layout.
	 */
	private void initialise() {
		map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map))
				.getMap();
		mUiSettings = map.getUiSettings();
		title = (TextView) findViewById(R.id.textView1);
		physiciansButton = (Button) findViewById(R.id.physiciansBtn);
		mainButton = (Button) findViewById(R.id.homeBtn);
		proceduresButton = (Button) findViewById(R.id.proceduresBtn);

		locationsButton = (Button) findViewById(R.id.locationBtn);
		listButton = (Button) findViewById(R.id.listviewBtn);
		mapButton = (Button) findViewById(R.id.mapviewBtn);

		audioButton = (Button) findViewById(R.id.audioBtn);
		audioButton.setOnClickListener(this);

		map.setOnInfoWindowClickListener(this);

	}

	/**
	 * Every case starts its screen without a transition animation and calls finish, so this map
	 * does not stay on the back stack.
	 */
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {

		case R.id.listviewBtn:
			i = new Intent(getApplicationContext(), Locations.class)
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

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	// Opens directions from the last known position to the tapped location
	@Override
	public void onInfoWindowClick(Marker marker) {
		// If no row matches the marker title, the destination stays 0.0,0.0 and the URL ends with
		// "daddr=0.0,0.0".
		double srclat = 0.0, srclng = 0.0, destlat = 0.0, destlng = 0.0;
		// With no last known location the start is left out, for the maps app to fill in.
		String saddr = "";
		LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		// With enabledOnly false the chosen provider may be switched off, and getLastKnownLocation
		// gives only a cached fix or null.
		String bestProvider = lm.getBestProvider(criteria, false);
		Location location = lm.getLastKnownLocation(bestProvider);
		if (location != null) {
			try {
				srclat = location.getLatitude();
				srclng = location.getLongitude();
				saddr = "saddr=" + srclat + "," + srclng + "&";

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		SQLiteDatabase myDataBase = getApplicationContext().openOrCreateDatabase(
				"demo_adhDbinnew", Context.MODE_PRIVATE, null);

		// The lookup goes by name only and ignores IsActive, so if two rows share a LocationName,
		// the first one returned supplies the destination.
		Cursor cus = myDataBase
				.rawQuery(
						"select _id,LocationName,LocationIsCenterOrOffice,Latitude,Longitude from tbllocation where LocationName=?",
						new String[] { String.valueOf(marker.getTitle()) });

		if (cus.moveToFirst()) {
			int lat_index = cus.getColumnIndex("Latitude");
			destlat = cus.getDouble(lat_index);
			int lng_index = cus.getColumnIndex("Longitude");
			destlng = cus.getDouble(lng_index);
		}
		cus.close();
		myDataBase.close();
		// Doubles print in Java's default form; for example, srclat 33.4 and srclng -112.0 give
		// "saddr=33.4,-112.0".
		Intent i = new Intent(android.content.Intent.ACTION_VIEW,
				Uri.parse("http://maps.google.com/maps?" + saddr
						+ "daddr=" + destlat + "," + destlng));

		// ACTION_VIEW on an http URL goes to whichever installed app handles such links, such as a
		// browser or a maps app.
		startActivity(i);

	}

}
