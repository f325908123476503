/*
 * Checks the procedures screen, an expandable list with one group per active procedure and that
 * procedure's entries as children. Information and tip entries show their texts in a dialog. A
 * preparation entry opens Preparations directly when the procedure has no preparation types, and
 * PrepartionDetails for choosing a type when it has some. It opens PreparationEdit once a
 * procedure is scheduled. Each test builds a fresh screen after Clinic.load.
 */
package com.ralvomex.adh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ProceduresTest {
	Procedures screen;
	ExpandableListView list;

	@Before
	public void load() throws Exception {
		Clinic.load();
		screen = Robolectric.buildActivity(Procedures.class).setup().get();
		list = (ExpandableListView) screen.findViewById(R.id.listView1);
	}

	/** Taps an entry of a procedure, as the user does after opening that procedure. */
	void tap(int group, int child) {
		// A child has a flat list position only while its group is expanded, so the group is
		// opened first.
		list.expandGroup(group);
		Clinic.tap(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)));
	}

	/**
	 * Message of the most recent alert dialog, which each information or tip tap replaces.
	 */
	String dialogText() {
		return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
	}

	@Test
	public void listsTheActiveProceduresAndInformationAndTipsShowTheirTexts() {
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		// Colonoscopy has three entries (information, tip, preparation); Upper Endoscopy has two
		// (information, preparation).
		assertEquals(3, list.getExpandableListAdapter().getChildrenCount(0));
		assertEquals(2, list.getExpandableListAdapter().getChildrenCount(1));
		tap(0, 0);
		assertEquals("An exam of the colon with a thin flexible camera.", dialogText());
		tap(0, 1);
		assertEquals("Drink plenty of clear liquids and keep the prep cold.", dialogText());
		tap(1, 0);
		assertEquals("An exam of the esophagus, stomach and duodenum.", dialogText());
	}

	@Test
	public void preparationWithoutTypesOpensPreparationsDirectly() {
		tap(1, 1);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(Preparations.class.getName(), intent.getComponent().getClassName());
		// The action marks Preparations as opened straight from the procedure list, with the
		// procedure name as an extra.
		assertEquals("fromselected", intent.getAction());
		assertEquals("Upper Endoscopy", intent.getStringExtra("name"));
	}

	@Test
	public void preparationWithTypesChoosesOneInPrepartionDetails() {
		tap(0, 2);
		PrepartionDetails details = Clinic.next(screen, PrepartionDetails.class);
		ListView types = (ListView) details.findViewById(R.id.listView1);
		assertEquals(2, types.getAdapter().getCount());
		// Each type row shows its name in text1 and its description in text2.
		assertEquals("Day Before", Clinic.text(types.getAdapter().getView(1, null, types), android.R.id.text1));
		assertEquals("The whole prep the evening before the exam.", Clinic.text(types.getAdapter().getView(1, null, types), android.R.id.text2));
		Clinic.tap(types, 1);
		Preparations preparations = Clinic.next(details, Preparations.class);
		assertEquals("Colonoscopy", Clinic.text(preparations, R.id.textView1));
		// The chosen type reaches Preparations in its prparename field.
		assertEquals("Day Before", preparations.prparename);
		// Magnasium_list "0|1" flags the second type
		assertEquals(View.VISIBLE, preparations.miralaxlayout.getVisibility());

		Clinic.click(preparations, R.id.backBtn);
		details = Clinic.next(preparations, PrepartionDetails.class);
		Clinic.click(details, R.id.backBtn);
		// Back steps from Preparations to the types, then to the procedures.
		Clinic.next(details, Procedures.class);
	}

	@Test
	public void preparationOfAScheduledProcedureOpensPreparationEdit() {
		// A stored isprrocedureset of 1 marks a procedure as scheduled, so the preparation tap
		// goes to PreparationEdit instead.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("isprrocedureset", 1).commit();
		tap(1, 1);
		Clinic.next(screen, PreparationEdit.class);
	}
}
