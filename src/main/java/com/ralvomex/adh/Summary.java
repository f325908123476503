/*
 * Builds one text from the "procdureName" and "PrepareName" extras, adds the time in long-date,
 * short-time form when "time" is nonzero, and appends the Summary column of the matching
 * tblProcedures row. When no row matches, the text ends after the extras.
 */
package com.ralvomex.adh;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;

/**
 * The scheduled procedure: the extras "procdureName", "PrepareName" and "time" (epoch ms, shown
 * when given), and the procedure's Summary text.
 */
public class Summary extends Activity {
	SQLiteDatabase myDataBase;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.summary);
		new TabBar(this, R.id.textView1, "Summary", R.id.proceduresBtn, R.drawable.procedures);
		Intent intent = getIntent();
		String name = intent.getStringExtra("procdureName");
		// A missing extra defaults to 0, so an absent time and a time of exactly 0 both leave out
		// the date line.
		long time = intent.getLongExtra("time", 0);
		String text = "Procedure: " + name + "\nPreparation: " + intent.getStringExtra("PrepareName");
		if (time != 0)
			text += "\nDate and time: "
					+ DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT).format(new Date(time));
		myDataBase = openOrCreateDatabase(GlobalData.Global_dbName, MODE_PRIVATE, null);
		Cursor c = myDataBase.rawQuery("select Summary from tblProcedures where ProcedureName=?",
				new String[] { name });
		// Only the first matching row's Summary is used.
		if (c.moveToFirst())
			text += "\n\n" + c.getString(0);
		c.close();
		myDataBase.close();
		((TextView) findViewById(R.id.textView2)).setText(text);
	}
}
