/*
 * Starts the app through Splash against the data Clinic.serve provides and checks the local
 * database. The first start loads the clinic, and a later start asks for changes since a stored
 * date and applies them. An update that fails to parse or apply leaves that stamp as it was. A
 * third test covers image download into the image folder and what a location detail then shows.
 * start and count are shared by the tests.
 */
package com.ralvomex.adh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.ralvomex.adh.db.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Builds Splash and polls up to 200 times, 50 ms apart (about 10 s), idling the main looper
	 * each pass so posted background results run, until Splash starts the next screen.
	 */
	static MainActivity start() throws Exception {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		for (int i = 0; i < 200 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
			Thread.sleep(50);
			Clinic.idle();
		}
		return Clinic.next(splash, MainActivity.class);
	}

	/**
	 * Runs a query and returns the first column of its first row as an int, for counts and single
	 * stored values.
	 */
	static int count(String sql) {
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase(GlobalData.Global_dbName, 0, null);
		Cursor c = db.rawQuery(sql, null);
		c.moveToFirst();
		int n = c.getInt(0);
		db.close();
		return n;
	}

	@Test
	public void firstStartLoadsTheClinicThenLaterStartsAskForChanges() throws Exception {
		Clinic.serve();
		MainActivity home = start();
		assertEquals("Valley Digestive Health", GlobalData.Global_clientname);
		assertEquals("https://valleydigestive.example/", home.ClientUrl);
		// Six locations and seven notifications come from the first full load.
		assertEquals(6, count("select count(*) from tbllocation"));
		assertEquals(7, count("select count(*) from tblnotification"));

		// The update carries one new location, 7, and one new notification, 8, whose
		// NotificationTime and SpecificTime are blank.
		Clinic.update = "[{\"Client\":[],\"Location\":[{\"LocationID\":\"7\",\"LocationName\":\"Gilbert Office\",\"AddressStreet1\":\"1 Main\",\"AddressStreet2\":\"\",\"City\":\"Gilbert\",\"State\":\"AZ\",\"ZipCode\":\"85233\",\"Phone\":\"\",\"Fax\":\"\",\"Latitude\":\"33.3\",\"Longitude\":\"-111.7\",\"LocationIsCenterOrOffice\":\"Office\",\"ImageName\":\"tempe.png\",\"IsActive\":\"1\",\"PhysicianName\":\"\"}],"
				+ "\"Physician\":[],\"Procedure\":[],\"Preparation\":[],\"ProTipDetails\":[],\"Notifications\":[{\"NotificationID\":\"8\",\"Description\":\"Bring your ID.\",\"BeforeHrs\":\"2\","
				+ "\"AfterHrs\":\"0\",\"PreparationName\":\" \",\"ProcedureName\":\"Upper Endoscopy\",\"IsActive\":\"1\",\"NotificationTime\":\"\",\"SpecificTime\":\"\"}]}]";
		start();
		assertEquals(7, count("select count(*) from tbllocation"));
		// blank times get the defaults that the first load gives them
		assertEquals(1, count("select count(*) from tblnotification where _id=8 and isTimeflag='0' and SpecificTime='00:00'"));
		// A later start requests /update with a date of one- or two-digit parts and a four-digit
		// year.
		assertTrue(Clinic.requests.toString(), Clinic.requests.stream().anyMatch(r -> r.matches("/update\\?date=\\d{1,2}/\\d{1,2}/\\d{4}")));
	}

	@Test
	public void anUpdateThatFailsToParseOrToApplyKeepsTheStampSoItsChangesAreAskedForAgain() throws Exception {
		Clinic.serve();
		start();
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase(GlobalData.Global_dbName, 0, null);
		// Sets the stored update stamp to 0, so any change the next start makes to it shows.
		db.execSQL("UPDATE tblClientDetails SET UpdatedDateTime=0");
		db.close();
		// Text that is not JSON must leave the stamp at 0.
		Clinic.update = "not json";
		start();
		assertEquals(0, count("select UpdatedDateTime from tblClientDetails"));
		// Location 8 has only its id, so applying it fails; the stamp stays at 0 and the same
		// changes are asked for on the next start.
		Clinic.update = "[{\"Client\":[],\"Location\":[{\"LocationID\":\"8\"}],\"Physician\":[],\"Procedure\":[],\"Preparation\":[],\"ProTipDetails\":[],\"Notifications\":[]}]";
		start();
		assertEquals(0, count("select UpdatedDateTime from tblClientDetails"));
	}

	@Test
	public void imagesAreSavedInTheImageFolderAndShownAndANameOutsideItIsRefused() throws Exception {
		Clinic.load();
		// The image named after Main Center, with its space encoded as %20.
		File saved = new File(GlobalData.Global_imgDownloadDir, "Main%20Center.png");
		// A name with ../ would leave the image folder, so it must not be saved outside it or
		// requested from the server.
		new DBHelper(RuntimeEnvironment.getApplication()).DownloadFromUrl("../outside.png");
		// Waits up to 100 × 50 ms, about 5 s, for the image file to appear.
		for (int i = 0; i < 100 && !saved.isFile(); i++)
			Thread.sleep(50);
		assertTrue(saved.isFile());
		assertFalse(new File(GlobalData.Global_imgDownloadDir, "../outside.png").exists());
		assertFalse(Clinic.requests.contains("/images/../outside.png"));

		// Opened from the list, the detail shows the saved image of the named location as a
		// bitmap.
		Intent intent = new Intent().putExtra("name", "Main Center").putExtra("from", "list");
		LocationDetail detail = Robolectric.buildActivity(LocationDetail.class, intent).setup().get();
		assertNotNull(((BitmapDrawable) ((ImageView) detail.findViewById(R.id.imageView1)).getDrawable()).getBitmap());
	}
}
