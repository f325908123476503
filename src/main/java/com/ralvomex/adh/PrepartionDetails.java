/*
 * Reads the procedure's PreparationType, a "|"-separated list of names, and looks up each name's
 * Description in tblPreparations, making one list row per name. The rows list is final so that the
 * click handler can send the tapped row's name to Preparations along with the procedure name. Back
 * returns to Procedures.
 */
package com.ralvomex.adh;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The preparation types of the procedure named by the extra "name", each with its description;
 * a tap opens Preparations for that one.
 */
public class PrepartionDetails extends Activity {
	SQLiteDatabase myDataBase;
	/**
	 * The procedure name from the extra; it serves as the title, the query key and the "name"
	 * passed on to Preparations.
	 */
	String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prepdetails);
		name = getIntent().getStringExtra("name");
		new TabBar(this, R.id.textView1, name, R.id.proceduresBtn, R.drawable.procedures);
		final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		myDataBase = openOrCreateDatabase(GlobalData.Global_dbName, MODE_PRIVATE, null);
		Cursor c = myDataBase.rawQuery("select PreparationType from tblProcedures where ProcedureName=?",
				new String[] { name });
		// If no procedure matches, rows stays empty and the list shows nothing.
		if (c.moveToFirst())
			for (String type : c.getString(0).split("\\|")) {
				Cursor d = myDataBase.rawQuery("select Description from tblPreparations where PreparationName=?",
						new String[] { type });
				Map<String, String> row = new HashMap<String, String>();
				row.put("name", type);
				// A type with no row in tblPreparations is still listed, with an empty
				// description.
				row.put("description", d.moveToFirst() ? d.getString(0) : "");
				// Each inner cursor is closed before the next query runs.
				d.close();
				rows.add(row);
			}
		c.close();
		myDataBase.close();
		ListView listView = (ListView) findViewById(R.id.listView1);
		listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "name", "description" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		// SimpleAdapter shows rows in list order, so the click position indexes rows directly.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> view, View v, int position, long id) {
				// Preparations reads the action, and any other than "fromselected" takes the
				// preparation from "prparename".
				startActivity(new Intent(getApplicationContext(), Preparations.class)
						.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION).setAction("fromdetails")
						.putExtra("name", name).putExtra("prparename", rows.get(position).get("name")));
				finish();
			}
		});
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TabBar.open(PrepartionDetails.this, Procedures.class);
			}
		});
	}
}
