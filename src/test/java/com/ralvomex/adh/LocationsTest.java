/*
 * Checks the locations screens. The map places one marker per active location with a center or
 * office flag, and tapping a marker's info window starts directions as a maps web address, which
 * has a start point only when a last position is known. The second test walks from the map to the
 * centers list, into a detail and back, then to the offices list, into a detail, back, and on to
 * the map. Clinic.load runs before each test.
 */
package com.ralvomex.adh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationsTest {

	@Before
	public void load() throws Exception {
		Clinic.load();
	}

	@Test
	public void mapMarksEachActiveLocationAndAnInfoWindowTapOpensDirections() {
		LocationsMap screen = Robolectric.buildActivity(LocationsMap.class).setup().get();
		GoogleMap map = ((MapFragment) screen.getFragmentManager().findFragmentById(R.id.map)).getMap();
		// Four markers, one for each active location named below: two centers and two offices.
		assertEquals(4, map.markers.size());
		StringBuilder marks = new StringBuilder();
		// Names each marker's flag by its icon resource: flag2 for a center, flag1 for an office
		// and "?" for any other, so a wrong icon shows up in the compared string.
		for (Marker m : map.markers)
			marks.append(m.getTitle()).append(m.options.icon.resourceId == R.drawable.flag2 ? " center, "
					: m.options.icon.resourceId == R.drawable.flag1 ? " office, " : " ?, ");
		assertEquals("Main Center center, Scottsdale Center center, Tempe Office office, Glendale Office office, ", marks.toString());
		// The snippet joins the address parts with ", " and keeps two spaces before the ZIP code.
		assertEquals("1200 E Camelback Rd, Suite 100, Phoenix, AZ  85014", map.markers.get(0).options.snippet);

		// with no last known position the start is left to the maps app
		map.onInfoWindowClickListener.onInfoWindowClick(map.markers.get(2));
		assertEquals("http://maps.google.com/maps?daddr=33.4216,-111.945", shadowOf(screen).getNextStartedActivity().getDataString());

		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(33.4);
		here.setLongitude(-112.0);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Gives the location manager a last known position; the next tap puts it into the address
		// as saddr before daddr.
		shadowOf(lm).simulateLocation(here);
		map.onInfoWindowClickListener.onInfoWindowClick(map.markers.get(2));
		Intent directions = shadowOf(screen).getNextStartedActivity();
		// The start 33.4,-112.0 is the simulated point; the destination is the third marker's
		// coordinates, those of Tempe Office.
		assertEquals("http://maps.google.com/maps?saddr=33.4,-112.0&daddr=33.4216,-111.945", directions.getDataString());
	}

	@Test
	public void listsOfCentersAndOfficesOpenTheDetailsWhoseBackReturnsToThatList() {
		LocationsMap map = Robolectric.buildActivity(LocationsMap.class).setup().get();
		Clinic.click(map, R.id.listviewBtn);
		Locations centers = Clinic.next(map, Locations.class);
		ListView list = (ListView) centers.findViewById(R.id.listView1);
		// Only the two centers are listed here; the offices have their own screen.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Main Center", Clinic.text(list.getAdapter().getView(0, null, list), R.id.textView1));
		assertEquals("7400 E Osborn Rd Bldg B Scottsdale, AZ  85251", Clinic.text(list.getAdapter().getView(1, null, list), R.id.textView2));

		Clinic.tap(list, 0);
		LocationDetail detail = Clinic.next(centers, LocationDetail.class);
		assertEquals("Main Center", Clinic.text(detail, R.id.textView1));
		assertEquals("Main Center\n1200 E Camelback Rd Suite 100\nPhoenix, AZ  85014\nPhone: 602-555-0110\nFax: 602-555-0111\nPhysician: Jane Smith",
				Clinic.text(detail, R.id.textView2));
		// Back from a detail reached from the centers list returns to that list.
		Clinic.click(detail, R.id.backBtn);
		centers = Clinic.next(detail, Locations.class);

		Clinic.click(centers, R.id.officesBtn);
		LocationsOff offices = Clinic.next(centers, LocationsOff.class);
		list = (ListView) offices.findViewById(R.id.listView1);
		assertEquals(2, list.getAdapter().getCount());
		Clinic.tap(list, 1);
		detail = Clinic.next(offices, LocationDetail.class);
		assertEquals("Tempe Office", Clinic.text(detail, R.id.textView1));
		Clinic.click(detail, R.id.backBtn);
		// Back from a detail opened from the offices list returns to the offices, not to the
		// centers.
		offices = Clinic.next(detail, LocationsOff.class);
		Clinic.click(offices, R.id.mapviewBtn);
		Clinic.next(offices, LocationsMap.class);
	}
}
