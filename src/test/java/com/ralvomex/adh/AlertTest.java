/*
 * Loads the clinic data, schedules a procedure through ScheduleTest, and fires the scheduled
 * alarms by hand. The second alarm must post notification 2, titled with the client name and
 * carrying the alert text, while isprrocedureset stays 1. The last alarm brings the count to two
 * and must reset the flag to 0. The second alert's content intent then starts ShowinDialog, whose
 * dialog must show the same text and finish the screen on OK.
 */
package com.ralvomex.adh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class AlertTest {

	@Test
	public void aFiredAlarmPostsTheAlertTheLastResetsTheFlagAndATapShowsTheText() throws Exception {
		Clinic.load();
		ScheduleTest.schedule(ScheduleTest.daysAhead(5, 15, 5));
		Context app = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// The alarms at positions 1 and 2 of the scheduled list are fired; the one at position 0
		// never is.
		ScheduledAlarm second = alarms.getScheduledAlarms().get(1), last = alarms.getScheduledAlarms().get(2);

		alarms.fireAlarm(second);
		// Runs the main-looper work that the alarm queued, so the notification exists before the
		// checks.
		Clinic.idle();
		Notification alert = notifications.getNotification(2);
		assertEquals("Valley Digestive Health", shadowOf(alert).getContentTitle());
		assertEquals("Drink the first half of the prep.", shadowOf(alert).getContentText());
		assertEquals(1, prefs.getInt("isprrocedureset", 0));

		alarms.fireAlarm(last);
		Clinic.idle();
		assertEquals(2, notifications.size());
		// The default here is 1, so the check passes only when the key is actually stored as 0,
		// not when it is absent.
		assertEquals(0, prefs.getInt("isprrocedureset", 1));

		// Built from the intent saved in the notification's PendingIntent, the same intent a tap
		// on the alert would start.
		ShowinDialog shown = Robolectric.buildActivity(ShowinDialog.class, shadowOf(alert.contentIntent).getSavedIntent()).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Drink the first half of the prep.", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Clinic.idle();
		assertTrue(shown.isFinishing());
	}
}
