/*
 * Serves as the home screen: it reads the client's URL and name from tblClientDetails, keeps the
 * name in GlobalData for notifications, and turns the title into an underlined link that opens the
 * URL. The four section buttons share one gate, the "isMSGFirst" preference. While it is 0, a tap
 * shows the disclaimer from the same table, sets the preference to 1 and navigates once OK is
 * pressed. After that, taps go straight to the chosen screen.
 */
package com.ralvomex.adh;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class MainActivity extends Activity implements View.OnClickListener {
	Button physiciansButton, locationsButton, proceduresButton;
	Button homeButton, audioButton;
	TextView title;
	Typeface tf;
	/**
	 * onCreate replaces this with the value from the first tblClientDetails row; it stays as is
	 * when the table is empty.
	 */
	String ClientUrl = "http://www.google.com";
	SQLiteDatabase myDataBase;
	SharedPreferences.Editor editor;
	SharedPreferences sharedPreferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// These default preferences are the same store that OneTimeReceiver writes to.
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		editor = sharedPreferences.edit();

		initialise();
		setlisteners();

		tf = Typeface
				.createFromAsset(getAssets(), "fonts/helveticabold.ttf");
		title.setTypeface(tf);
		title.setTextSize(17);
		title.setTextColor(Color.WHITE);
		System.out.println("aaaabbbbb");
		System.out.println("aaaa\nbbbbb");

		String mystring = "Go To ExampleClinic.example";
		SpannableString content = new SpannableString(mystring);
		// The span covers the whole string, from index 0 to its length, with no span flags.
		content.setSpan(new UnderlineSpan(), 0, mystring.length(), 0);
		title.setText(content);

		myDataBase = openOrCreateDatabase("demo_adhDbinnew",
				Context.MODE_PRIVATE, null);
		Cursor c = myDataBase.rawQuery(
				"select ClientUrl,ClientName from tblClientDetails", null);
		// Only the first row is read. With an empty table, GlobalData.Global_clientname is not set
		// here and the URL keeps its default.
		if (c.moveToFirst()) {
			int name_index = c.getColumnIndex("ClientUrl");
			ClientUrl = c.getString(name_index);
			int clintname_index = c.getColumnIndex("ClientName");
			String ClientName = c.getString(clintname_index);
			// OneTimeReceiver uses this value as the notification title.
			GlobalData.Global_clientname = ClientName;
		}
		c.close();
		myDataBase.close();
		title.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// ClientUrl is read at tap time, so it holds whatever the query above stored.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(ClientUrl));
				startActivity(browserIntent);
			}
		});

		homeButton.setBackgroundResource(R.drawable.home);
	}

	private void setlisteners() {
		physiciansButton.setOnClickListener(this);
		locationsButton.setOnClickListener(this);
		proceduresButton.setOnClickListener(this);
		audioButton.setOnClickListener(this);
	}

	private void initialise() {

		title = (TextView) findViewById(R.id.titletv);
		physiciansButton = (Button) findViewById(R.id.physiciansBtn);
		locationsButton = (Button) findViewById(R.id.locationBtn);
		proceduresButton = (Button) findViewById(R.id.proceduresBtn);
		homeButton = (Button) findViewById(R.id.homeBtn);
		audioButton = (Button) findViewById(R.id.audioBtn);
	}

	public void onClick(View v) {

		Intent i;
		switch (v.getId()) {

		case R.id.physiciansBtn:

			// A missing key reads as 0. On a fresh install, a tap on Locations reads 0 and shows
			// the disclaimer; once it has been shown the value is 1, and the next tap opens
			// LocationsMap directly.
			int isMSGFirst = sharedPreferences.getInt("isMSGFirst", 0);
			if (isMSGFirst == 0)
				showDisclaimer(R.id.physiciansBtn);
			else {
				i = new Intent(getApplicationContext(), Physicians.class)
						.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(i);
				finish();
			}
			break;
		case R.id.locationBtn:

			int isMSGFirst1 = sharedPreferences.getInt("isMSGFirst", 0);
			if (isMSGFirst1 == 0)
				showDisclaimer(R.id.locationBtn);
			else {
				i = new Intent(getApplicationContext(), LocationsMap.class)
						.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(i);
				finish();
			}
			break;
		case R.id.proceduresBtn:

			int isMSGFirst2 = sharedPreferences.getInt("isMSGFirst", 0);
			if (isMSGFirst2 == 0)
				showDisclaimer(R.id.proceduresBtn);
			else {
				i = new Intent(getApplicationContext(), Procedures.class)
						.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(i);
				finish();
			}
			break;
		case R.id.audioBtn:

			int isMSGFirst3 = sharedPreferences.getInt("isMSGFirst", 0);
			if (isMSGFirst3 == 0)
				showDisclaimer(R.id.audioBtn);
			else {
				i = new Intent(getApplicationContext(), Audio.class)
						.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(i);
				finish();
			}
			break;

		}
	}

	// Shows the disclaimer once, then opens the screen chosen by the button id
	@SuppressWarnings("deprecation")
	private void showDisclaimer(final int i) {
		// The flag is checked again, so a call made after it is set shows nothing.
		int isMSGFirst1 = sharedPreferences.getInt("isMSGFirst", 0);
		if (isMSGFirst1 == 0) {

			String disclaimer = "";
			myDataBase = openOrCreateDatabase("demo_adhDbinnew",
					Context.MODE_PRIVATE, null);
			Cursor c = myDataBase.rawQuery(
					"select Disclaimer from tblClientDetails", null);
			// With no row the message stays "" and the dialog opens without text.
			if (c.moveToFirst()) {
				int name_index = c.getColumnIndex("Disclaimer");
				disclaimer = c.getString(name_index);
				myDataBase.close();
			}
			c.close();
			myDataBase.close();
			// commit writes the flag synchronously before the dialog appears, so the disclaimer
			// counts as shown even if OK is never pressed.
			editor.putInt("isMSGFirst", 1);
			editor.commit();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// setCancelable(false) blocks Back and outside taps, leaving OK, which navigates, as
			// the only way out.
			builder.setMessage(
					disclaimer)
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							Intent i1;
							// i is the id of the button that opened the dialog; at most one of the
							// four checks matches it.
							if (R.id.physiciansBtn == i) {
								i1 = new Intent(getApplicationContext(),
										Physicians.class)
										.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
								startActivity(i1);
								finish();
							}
							if (R.id.locationBtn == i) {
								i1 = new Intent(getApplicationContext(),
										LocationsMap.class)
										.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
								startActivity(i1);
								finish();
							}
							if (R.id.proceduresBtn == i) {
								i1 = new Intent(getApplicationContext(),
										Procedures.class)
										.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
								startActivity(i1);
								finish();
							}
							if (R.id.audioBtn == i) {
								i1 = new Intent(getApplicationContext(),
										Audio.class)
										.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
								startActivity(i1);
								finish();
							}

						}
					});

			AlertDialog alert = builder.create();
			alert.show();
		}
	}
}
