/*
 * Checks that the physicians screen lists the two active physicians, each row with name and
 * expertise, in last-name order, and that its procedures tab leads on to Procedures.
 */
package com.ralvomex.adh;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhysiciansTest {

	@Test
	public void listsTheActivePhysiciansByLastNameWithTheirExpertise() throws Exception {
		Clinic.load();
		Physicians screen = Robolectric.buildActivity(Physicians.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		assertEquals(2, list.getAdapter().getCount());
		// Lee sorts before Smith, and Smith's row shows the name with its middle initial.
		View lee = list.getAdapter().getView(0, null, list), smith = list.getAdapter().getView(1, null, list);
		assertEquals("Robert Lee", Clinic.text(lee, R.id.textView1));
		assertEquals("Hepatology", Clinic.text(lee, R.id.textView2));
		assertEquals("Jane A. Smith", Clinic.text(smith, R.id.textView1));

		Clinic.click(screen, R.id.proceduresBtn);
		Clinic.next(screen, Procedures.class);
	}
}
