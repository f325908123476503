/*
 * Fills the shared GlobalData arrays through DBHelper.loadprocedures, then builds an expandable
 * list. Each procedureName is a group, and the childs entry at the same index supplies that
 * group's rows. The click handler reads those arrays by group and child index, so they must still
 * match the adapter's data when a click arrives. A Preparation entry opens one of three screens;
 * any other entry shows its text in a dialog.
 */
package com.ralvomex.adh;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import com.ralvomex.adh.db.DBHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The active procedures, each with the entries that DBHelper.loadprocedures gives it: Information
 * and Tips show their texts, Preparation leads on to scheduling.
 */
public class Procedures extends Activity implements ExpandableListView.OnChildClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.procedures);
		new TabBar(this, R.id.textView1, "Procedures", R.id.proceduresBtn, R.drawable.procedures);
		DBHelper helper = new DBHelper(this);
		try {
			helper.openDataBase();
			// On IOException the arrays keep their earlier contents; before any load they are
			// empty, which gives an empty list.
			helper.loadprocedures();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Runs whether loading succeeded or not.
		helper.close();
		List<Map<String, String>> groups = new ArrayList<Map<String, String>>();
		List<List<Map<String, String>>> children = new ArrayList<List<Map<String, String>>>();
		for (int g = 0; g < GlobalData.procedureName.length; g++) {
			// Each map holds just the "name" key that from binds to text1.
			groups.add(Collections.singletonMap("name", GlobalData.procedureName[g]));
			List<Map<String, String>> entries = new ArrayList<Map<String, String>>();
			// childs needs an entry for every procedure index, or this indexing throws.
			for (String child : GlobalData.childs[g])
				entries.add(Collections.singletonMap("name", child));
			children.add(entries);
		}
		String[] from = { "name" };
		int[] to = { android.R.id.text1 };
		ExpandableListView listView = (ExpandableListView) findViewById(R.id.listView1);
		listView.setAdapter(new SimpleExpandableListAdapter(this, groups,
				android.R.layout.simple_expandable_list_item_1, from, to, children,
				android.R.layout.simple_list_item_1, from, to));
		listView.setOnChildClickListener(this);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int group, int child, long id) {
		String entry = GlobalData.childs[group][child];
		if (entry.equals("Preparation")) {
			// When the flag is 1, PreparationEdit opens for any procedure. Otherwise a blank
			// prepare_type goes straight to Preparations with the "fromselected" action, and a
			// non-blank one lists its types in PrepartionDetails.
			Intent i;
			// "isprrocedureset" is the spelling that Preparations, PreparationEdit and
			// OneTimeReceiver write.
			if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
					.getInt("isprrocedureset", 0) == 1)
				i = new Intent(getApplicationContext(), PreparationEdit.class);
			else if (GlobalData.prepare_type[group].trim().equals(""))
				i = new Intent(getApplicationContext(), Preparations.class).setAction("fromselected");
			else
				i = new Intent(getApplicationContext(), PrepartionDetails.class);
			// Each of the three target screens receives the procedure name as "name".
			i.putExtra("name", GlobalData.procedureName[group]);
			startActivity(i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
			finish();
		} else {
			// Information shows procedureinfo; any other non-Preparation entry shows the tips
			// description.
			new AlertDialog.Builder(this).setTitle(GlobalData.procedureName[group])
					.setMessage(entry.equals("Information") ? GlobalData.procedureinfo[group]
							: GlobalData.tipsdes[group])
					.setPositiveButton("OK", null).show();
		}
		// Returning true marks the click as handled.
		return true;
	}
}
