/*
 * Drives the home screen: the title opens the client web address in a browser, and the first tab
 * tap shows a disclaimer that, once accepted, is not shown again, even on a newly built home
 * screen.
 */
package com.ralvomex.adh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void titleOpensTheClientUrlAndTheFirstTapShowsTheDisclaimerOnce() throws Exception {
		Clinic.load();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		Clinic.click(home, R.id.titletv);
		Intent browser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://valleydigestive.example/", browser.getDataString());

		Clinic.click(home, R.id.physiciansBtn);
		AlertDialog disclaimer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("This app does not replace your physician's advice. In an emergency call 911.",
				shadowOf(disclaimer).getMessage());
		// While the disclaimer is up, the tapped tab has not started any screen yet.
		assertNull(shadowOf(home).peekNextStartedActivity());
		disclaimer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Clinic.next(home, Physicians.class);

		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		Clinic.click(again, R.id.audioBtn);
		// The latest dialog is still the accepted one, so the second home screen went to Audio
		// without asking again.
		assertSame(disclaimer, ShadowAlertDialog.getLatestDialog());
		Clinic.next(again, Audio.class);
	}
}
