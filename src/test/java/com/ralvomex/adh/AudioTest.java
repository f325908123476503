/*
 * Records and stops one note through the button, then opens a fresh Audio screen to check that the
 * note was stored, not just held in memory. The row's texts are checked, and its file name is
 * compared with the recorder's output path. A tap on the row must create a player on that file and
 * start it.
 */
package com.ralvomex.adh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.media.MediaRecorder;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {

	@Test
	public void aRecordedNoteIsListedStaysListedAndPlaysOnATap() throws Exception {
		Clinic.load();
		Audio audio = Robolectric.buildActivity(Audio.class).setup().get();
		Clinic.click(audio, R.id.recordBtn);
		// Kept because stop sets the field to null; the shadow still reports the recorder's state
		// and output path afterwards.
		MediaRecorder recorder = audio.recorder;
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
		assertEquals("Stop", Clinic.text(audio, R.id.recordBtn));
		Clinic.click(audio, R.id.recordBtn);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());

		// A new activity rereads tblaudio, so only a stored row can appear.
		audio = Robolectric.buildActivity(Audio.class).setup().get();
		ListView list = (ListView) audio.findViewById(R.id.listView1);
		assertEquals(1, list.getAdapter().getCount());
		// "Voice note 1" because the list was empty when the note was stopped.
		assertEquals("Voice note 1", Clinic.text(list.getAdapter().getView(0, null, list), android.R.id.text1));
		assertTrue(Clinic.text(list.getAdapter().getView(0, null, list), android.R.id.text2).length() > 0);
		// Column 1 is filename, following the query order _id, filename, displayname, datefeild.
		String file = ((Cursor) list.getAdapter().getItem(0)).getString(1);
		assertEquals(shadowOf(recorder).getOutputPath(), new File(audio.getFilesDir(), file).getPath());

		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Gives every data source media info so that the player's prepare can complete in the
		// test.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
		// Collects the shadow of each player the tap creates, since Audio keeps no reference to
		// it.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		Clinic.tap(list, 0);
		assertEquals(DataSource.toDataSource(shadowOf(recorder).getOutputPath()), players.get(0).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
	}
}
