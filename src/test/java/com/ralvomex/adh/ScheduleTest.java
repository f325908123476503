/*
 * Schedules a procedure through the preparation screens and checks what submit leaves behind:
 * alarms in the shadow AlarmManager, events under the clinic's title in the calendar events table,
 * and flags in the default shared preferences. The helpers act as the user does. pick opens a date
 * or time popup for a result, chooses in its dialog and hands the result back, while schedule,
 * scheduleWithoutTypes and update fill both and submit. Times come from daysAhead, and alarms are
 * compared as whole-minute offsets from the procedure time.
 */
package com.ralvomex.adh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.provider.CalendarContract.Events;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
	/**
	 * The application context and its default preferences, where the scheduled choice and its
	 * flags are read back.
	 */
	Context app = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	@Before
	public void load() throws Exception {
		Clinic.load();
	}

	/** Opens a popup from the screen, chooses in its dialog, and hands its result back. */
	static void pick(Activity screen, int button, Class<? extends Activity> popup, Consumer<Dialog> choose) {
		// The button starts the popup for a result; the recorded request carries the intent that
		// the popup is then built with.
		Clinic.click(screen, button);
		ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		Activity shown = Robolectric.buildActivity(popup, request.intent).setup().get();
		// The popup shows its picker as a dialog when created, so the latest dialog is that
		// picker.
		Dialog dialog = ShadowDialog.getLatestDialog();
		choose.accept(dialog);
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs queued main looper work so that the positive button's handling sets the result and
		// finishes the popup before it is read.
		Clinic.idle();
		assertTrue(shown.isFinishing());
		// Delivers the popup's result code and data to the screen as the system would; this must
		// come after finishing, or there is no result yet.
		shadowOf(screen).receiveResult(request.intent, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
	}

	static void pickDateAndTime(Activity screen, Calendar when) {
		// Calendar months count from 0, as DatePickerDialog months do, so the month passes through
		// unchanged.
		pick(screen, R.id.proceduredaybtn, PopupWheelDate.class, d -> ((DatePickerDialog) d)
				.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH)));
		pick(screen, R.id.minutesbtn, PopupWheelTime.class, d -> ((TimePickerDialog) d)
				.updateTime(when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE)));
	}

	/**
	 * A time the given days ahead at hour:minute, with seconds and milliseconds zeroed so alarm
	 * offsets come out in whole minutes; days past the month's end roll into the next month.
	 */
	static Calendar daysAhead(int days, int hour, int minute) {
		Calendar when = Calendar.getInstance();
		when.add(Calendar.DAY_OF_MONTH, days);
		when.set(Calendar.HOUR_OF_DAY, hour);
		when.set(Calendar.MINUTE, minute);
		when.set(Calendar.SECOND, 0);
		when.set(Calendar.MILLISECOND, 0);
		return when;
	}

	static Preparations openPreparations(String procedure, String preparation) {
		// Starts Preparations as if a type had been chosen, with the procedure and type names as
		// extras.
		Intent intent = new Intent("fromdetails").putExtra("name", procedure).putExtra("prparename", preparation);
		return Robolectric.buildActivity(Preparations.class, intent).setup().get();
	}

	/** Schedules Colonoscopy with the Split Dose as the user does, up to the confirmation. */
	static Preparations schedule(Calendar when) {
		Preparations screen = openPreparations("Colonoscopy", "Split Dose");
		pickDateAndTime(screen, when);
		Clinic.click(screen, R.id.prepsubmitbtn);
		return screen;
	}

	/** Schedules Upper Endoscopy, which has no preparation types, up to the confirmation. */
	static Preparations scheduleWithoutTypes(Calendar when) {
		Intent intent = new Intent("fromselected").putExtra("name", "Upper Endoscopy");
		Preparations screen = Robolectric.buildActivity(Preparations.class, intent).setup().get();
		pickDateAndTime(screen, when);
		Clinic.click(screen, R.id.prepsubmitbtn);
		return screen;
	}

	static PreparationEdit update(Calendar when) {
		PreparationEdit edit = Robolectric.buildActivity(PreparationEdit.class).setup().get();
		pickDateAndTime(edit, when);
		Clinic.click(edit, R.id.prepsubmitbtn);
		return edit;
	}

	List<ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	/** The alarms' times in minutes from the procedure's, earliest first. */
	List<Long> offsets(Calendar when) {
		List<Long> minutes = new ArrayList<Long>();
		// floorDiv rounds toward negative infinity: a trigger 90 000 ms before the procedure gives
		// -2, not -1, so times before it are never rounded later.
		for (ScheduledAlarm a : alarms())
			minutes.add(Math.floorDiv(a.getTriggerAtMs() - when.getTimeInMillis(), 60000L));
		Collections.sort(minutes);
		return minutes;
	}

	/**
	 * Finds the alarm whose pending intent carries the given text as its name extra; if there is
	 * none, an AssertionError fails the test.
	 */
	ScheduledAlarm alarm(String text) {
		for (ScheduledAlarm a : alarms())
			if (text.equals(shadowOf(a.operation).getSavedIntent().getStringExtra("name")))
				return a;
		throw new AssertionError("no alarm for " + text);
	}

	int events() {
		// Counts only the events titled with the clinic's name, read through the content resolver.
		Cursor c = app.getContentResolver().query(Events.CONTENT_URI, null, Events.TITLE + "=?",
				new String[] { "Valley Digestive Health" }, null);
		return c.getCount();
	}

	/**
	 * Accepts the latest alert dialog, then runs the main looper work its button queued.
	 */
	static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Clinic.idle();
	}

	@Test
	public void submitSetsAnAlarmAndAnEventForEachNotificationSavesTheChoiceAndShowsSummary() {
		Calendar when = daysAhead(5, 15, 5);
		Preparations screen = schedule(when);
		// 15:05 shows in 12-hour form: hour 3 without a leading zero, minutes padded to 05, and
		// PM.
		assertEquals("3", Clinic.text(screen, R.id.hourbtn));
		assertEquals("05", Clinic.text(screen, R.id.minutesbtn));
		assertEquals("PM", Clinic.text(screen, R.id.ampmtextView));

		// the day before at 07:00, 12 h 30 min before, 2 h after
		assertEquals(Arrays.asList(-1925L, -750L, 120L), offsets(when));
		// From 07:00 the day before to 15:05 is 24 h + 8 h 5 min = 1925 min; -750 is 12.5 × 60 and
		// 120 is 2 × 60. One event is made per alarm.
		assertEquals(3, events());
		// The three event ids, 1 to 3 in a fresh events table, are kept comma-separated in the
		// preferences.
		assertEquals("1,2,3", prefs.getString("calids", ""));
		Intent last = shadowOf(alarm("You may return to your normal diet.").operation).getSavedIntent();
		// The notification that fires last, 2 h after the procedure, carries islast 1.
		assertEquals(1, last.getIntExtra("islast", 0));
		// The hour is stored in 24-hour form, 15, while the buttons show 3 PM.
		assertEquals(15, prefs.getInt("hr", 0));
		assertEquals(1, prefs.getInt("isprrocedureset", 0));
		assertEquals("Split Dose", prefs.getString("prepare_name", ""));
		assertEquals("You have chosen the Split Dose. The Valley Digestive Health app will notify you in advance of your prep and procedure.",
				shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());

		confirm();
		Summary summary = Clinic.next(screen, Summary.class);
		String shown = Clinic.text(summary, R.id.textView2);
		// The date text depends on today, so only its start and end are compared.
		assertTrue(shown, shown.startsWith("Procedure: Colonoscopy\nPreparation: Split Dose\nDate and time: "));
		assertTrue(shown, shown.endsWith("\n\nArrive an hour early and bring someone to drive you home."));
	}

	@Test
	public void submitRefusesAnUnfilledYearOrHourAndATimeInsideTheLeadTime() {
		Preparations screen = openPreparations("Colonoscopy", "Split Dose");
		PopupWheelDate left = Robolectric.buildActivity(PopupWheelDate.class).setup().get();
		// Cancelling the date picker without a choice finishes the popup with RESULT_CANCELED and
		// no data.
		ShadowDialog.getLatestDialog().cancel();
		Clinic.idle();
		assertTrue(left.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(left).getResultCode());
		assertNull(shadowOf(left).getResultIntent());

		Clinic.click(screen, R.id.prepsubmitbtn);
		// With no date picked, submit puts an error on the year button and goes no further.
		assertEquals("Please fill the required fields", ((Button) screen.findViewById(R.id.procedureyearbtn)).getError());
		// Accepts the picker's initial date, which fills the date but leaves the hour empty.
		pick(screen, R.id.procedureyearbtn, PopupWheelDate.class, d -> { });
		Clinic.click(screen, R.id.prepsubmitbtn);
		assertEquals("Please fill the required fields", ((Button) screen.findViewById(R.id.hourbtn)).getError());

		pickDateAndTime(screen, daysAhead(1, 12, 0));
		// Tomorrow at noon is at most 36 h away, inside the 48 h lead time, so submit refuses it
		// and sets no alarm or flag.
		Clinic.click(screen, R.id.prepsubmitbtn);
		assertEquals("Please schedule the procedure after 48 hours from current time.",
				shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
		assertEquals(0, alarms().size());
		assertEquals(0, prefs.getInt("isprrocedureset", 0));
	}

	@Test
	public void editShowsTheChoiceAndUpdateReplacesAlarmsAndEvents() {
		schedule(daysAhead(5, 15, 5));
		PreparationEdit edit = Robolectric.buildActivity(PreparationEdit.class).setup().get();
		assertEquals("Colonoscopy", Clinic.text(edit, R.id.textView1));
		assertEquals("3", Clinic.text(edit, R.id.hourbtn));
		assertEquals("05", Clinic.text(edit, R.id.minutesbtn));
		assertEquals("PM", Clinic.text(edit, R.id.ampmtextView));
		// The expected year is computed from the same day, so a year change within the five days
		// still matches.
		assertEquals(Integer.toString(daysAhead(5, 0, 0).get(Calendar.YEAR)), Clinic.text(edit, R.id.procedureyearbtn));

		// a time inside the lead time is refused and leaves the alarms and events as they were
		pickDateAndTime(edit, daysAhead(1, 12, 0));
		Clinic.click(edit, R.id.prepsubmitbtn);
		// The refused time left the first alarms in place, still measured from 15:05 five days
		// ahead.
		assertEquals(Arrays.asList(-1925L, -750L, 120L), offsets(daysAhead(5, 15, 5)));
		assertEquals(3, events());

		Calendar later = daysAhead(6, 9, 30);
		pickDateAndTime(edit, later);
		Clinic.click(edit, R.id.prepsubmitbtn);
		// 07:00 the day before a 09:30 procedure is 24 h + 2 h 30 min = 1590 min earlier; the
		// relative alarms stay at -750 and 120.
		assertEquals(Arrays.asList(-1590L, -750L, 120L), offsets(later));
		// Still three events, so the update replaced the old events rather than adding to them.
		assertEquals(3, events());
		assertEquals(9, prefs.getInt("hr", 0));
		confirm();
		Clinic.next(edit, Summary.class);
	}

	@Test
	public void deleteClearsAlarmsEventsAndFlagsAndInfoOpensSummary() {
		schedule(daysAhead(5, 15, 5));
		PreparationEdit edit = Robolectric.buildActivity(PreparationEdit.class).setup().get();
		Clinic.click(edit, R.id.prepinfobtn);
		Intent info = shadowOf(edit).getNextStartedActivity();
		assertEquals(Summary.class.getName(), info.getComponent().getClassName());
		// A floorDiv of 0 means the time extra lies 0 to 59 999 ms after the procedure time.
		assertEquals(0, Math.floorDiv(info.getLongExtra("time", 0) - daysAhead(5, 15, 5).getTimeInMillis(), 60000L));

		edit = Robolectric.buildActivity(PreparationEdit.class).setup().get();
		Clinic.click(edit, R.id.prepdeletebtn);
		confirm();
		assertEquals(0, alarms().size());
		assertEquals(0, events());
		// The default here is 1, so the check passes only if delete stores the flag as 0, not if
		// it just removes it.
		assertEquals(0, prefs.getInt("isprrocedureset", 1));
		Clinic.next(edit, MainActivity.class);
	}

	@Test
	public void aProcedureWithoutPreparationTypesGetsAnAlarmBeforeAndAfterFromOneRowAndDeleteCancelsBoth() {
		Calendar when = daysAhead(3, 10, 0);
		scheduleWithoutTypes(when);
		// 8 h before; 1 h before and 1 h 15 min after from the same row
		assertEquals(Arrays.asList(-480L, -60L, 75L), offsets(when));
		// Without types, the message names only the procedure and says nothing of a prep.
		assertEquals("You have chosen the Upper Endoscopy. The Valley Digestive Health app will notify you in advance of your procedure.",
				shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());

		PreparationEdit edit = Robolectric.buildActivity(PreparationEdit.class).setup().get();
		Clinic.click(edit, R.id.prepdeletebtn);
		confirm();
		// Deleting cancels all three alarms, including both that came from the one row.
		assertEquals(0, alarms().size());
	}

	@Test
	public void theRowWhoseAfterAlarmComesLastIsFlaggedLastOnSubmitAndOnUpdate() {
		// Changes row 6's before and after hours in the app's own database before scheduling,
		// which moves its alarms; the islast flag must follow the after alarm that now comes last.
		SQLiteDatabase db = app.openOrCreateDatabase(GlobalData.Global_dbName, 0, null);
		db.execSQL("UPDATE tblnotification SET BeforeHrs='0', AfterHrs='0.30' WHERE _id=6");
		db.close();
		scheduleWithoutTypes(daysAhead(3, 10, 0));
		// getIntExtra defaults to 1, so this passes only when the alarm explicitly carries islast
		// 0.
		assertEquals(0, shadowOf(alarm("Nothing to eat or drink after midnight.").operation).getSavedIntent().getIntExtra("islast", 1));
		// The same must hold after update rebuilds the alarms for a day later.
		update(daysAhead(4, 10, 0));
		assertEquals(0, shadowOf(alarm("Nothing to eat or drink after midnight.").operation).getSavedIntent().getIntExtra("islast", 1));
	}

	@Test
	public void withRemindersOffTheChoiceIsSavedWithoutAlarmsAndSummaryShowsTheTime() {
		Preparations screen = openPreparations("Colonoscopy", "Split Dose");
		pickDateAndTime(screen, daysAhead(5, 15, 5));
		// The toggle turns reminders off before submit.
		Clinic.click(screen, R.id.toggleButton);
		Clinic.click(screen, R.id.prepsubmitbtn);
		assertEquals(0, alarms().size());
		assertEquals(0, events());
		// The choice is still saved as scheduled, even with no alarms or events.
		assertEquals(1, prefs.getInt("isprrocedureset", 0));
		confirm();
		Summary summary = Clinic.next(screen, Summary.class);
		String shown = Clinic.text(summary, R.id.textView2);
		assertTrue(shown, shown.startsWith("Procedure: Colonoscopy\nPreparation: Split Dose\nDate and time: "));
	}

	@Test
	public void updateWithRemindersOffCancelsEveryAlarmAndHandsSummaryTheTime() {
		Calendar when = daysAhead(3, 10, 0);
		scheduleWithoutTypes(when);
		PreparationEdit edit = Robolectric.buildActivity(PreparationEdit.class).setup().get();
		// Turning reminders off on the edit screen cancels the alarms already set.
		Clinic.click(edit, R.id.toggleButton);
		Clinic.click(edit, R.id.prepsubmitbtn);
		assertEquals(0, alarms().size());
		confirm();
		Intent summary = shadowOf(edit).getNextStartedActivity();
		// Summary still receives the procedure time as its time extra, correct to the minute.
		assertEquals(0, Math.floorDiv(summary.getLongExtra("time", 0) - when.getTimeInMillis(), 60000L));
	}
}
