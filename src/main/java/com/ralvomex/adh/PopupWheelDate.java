/*
 * Shows a date dialog set to today and finishes when the dialog is dismissed. onDateSet only sets
 * the result, and the dismissal that follows a pick ends the activity, so the caller receives that
 * result. When the dialog is dismissed without a pick, no result is set and the caller gets
 * RESULT_CANCELED.
 */
package com.ralvomex.adh;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date popup: a pick returns RESULT_FIRST_USER with the strings "day", "month" (the English month
 * name) and "year"; leaving without one returns RESULT_CANCELED.
 */
public class PopupWheelDate extends Activity implements DatePickerDialog.OnDateSetListener,
		DialogInterface.OnDismissListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Calendar calendar = Calendar.getInstance();
		DatePickerDialog dialog = new DatePickerDialog(this, this, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dialog.setOnDismissListener(this);
		dialog.show();
	}

	public void onDateSet(DatePicker view, int year, int month, int day) {
		// The picker's month is 0-based and indexes the month names directly, so month 2 gives
		// "March"; day and year go back as decimal strings.
		setResult(RESULT_FIRST_USER, new Intent().putExtra("day", Integer.toString(day))
				.putExtra("month", new DateFormatSymbols(Locale.US).getMonths()[month])
				.putExtra("year", Integer.toString(year)));
	}

	public void onDismiss(DialogInterface dialog) {
		finish();
	}
}
