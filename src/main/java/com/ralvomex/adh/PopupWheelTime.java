package com.ralvomex.adh;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Time popup: a pick returns RESULT_FIRST_USER with the ints "hour", "min" and "am"; an hour past
 * 12 comes back less 12 with am 1, so that hour plus 12 when am is 1 is the chosen hour of the
 * day. Leaving without a pick returns RESULT_CANCELED.
 */
public class PopupWheelTime extends Activity implements TimePickerDialog.OnTimeSetListener,
		DialogInterface.OnDismissListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Calendar calendar = Calendar.getInstance();
		TimePickerDialog dialog = new TimePickerDialog(this, this,
				calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
		dialog.setOnDismissListener(this);
		dialog.show();
	}

	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		int am = hourOfDay > 12 ? 1 : 0;
		setResult(RESULT_FIRST_USER, new Intent().putExtra("hour", hourOfDay - 12 * am)
				.putExtra("min", minute).putExtra("am", am));
	}

	public void onDismiss(DialogInterface dialog) {
		finish();
	}
}
