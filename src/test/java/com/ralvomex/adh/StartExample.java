package com.ralvomex.adh;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.android.providers.calendar.CalendarProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start, with Robolectric as the host: the calendar provider that a device has, the launcher
 * started as Android starts it, then what the home screen shows. Needs the web service stand-in
 * (python3 stubs/server.py); see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		Robolectric.buildContentProvider(CalendarProvider.class).create("com.android.calendar");
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		while (shadowOf(splash).peekNextStartedActivity() == null) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		MainActivity home = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		System.out.println("Home screen of " + GlobalData.Global_clientname);
		System.out.println("Title: " + ((TextView) home.findViewById(R.id.titletv)).getText());
		home.findViewById(R.id.titletv).performClick();
		System.out.println("The title opens " + shadowOf(home).getNextStartedActivity().getData());
		for (int id : new int[] { R.id.homeBtn, R.id.physiciansBtn, R.id.locationBtn, R.id.proceduresBtn, R.id.audioBtn })
			System.out.println("Tab: " + ((Button) home.findViewById(id)).getText());
		home.findViewById(R.id.physiciansBtn).performClick();
		System.out.println("First tap on Physicians shows: " + shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage());
	}
}
