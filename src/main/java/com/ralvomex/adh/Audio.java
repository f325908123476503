/*
 * Records voice notes into the app's private files folder and lists them from tblaudio, newest
 * first. The recorder field doubles as the recording state: while it is null the button starts a
 * recording, and otherwise it stops one. stop releases the recorder, inserts a row holding the
 * file's name, and calls showNotes to rebuild the list. Each database step opens the database and
 * closes it again around its own statement. A tap on a row plays the file named in that row's
 * filename column.
 */
package com.ralvomex.adh;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

/**
 * Voice notes: one button starts and stops a recording, which the stop adds to tblaudio; the
 * notes are listed newest first, and a tap plays one.
 */
public class Audio extends Activity {
	/**
	 * Opened and closed within each method that uses it, so no connection stays open between
	 * calls.
	 */
	SQLiteDatabase myDataBase;
	/**
	 * Non-null only between record and stop; the button listener tests it to choose which of the
	 * two to call.
	 */
	MediaRecorder recorder;
	/**
	 * The current or last recording's file; stop stores only its name, so playback joins it with
	 * getFilesDir again.
	 */
	File file;
	Button recordButton;
	ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio);
		new TabBar(this, R.id.textView1, "Audio", R.id.audioBtn, R.drawable.audio);
		recordButton = (Button) findViewById(R.id.recordBtn);
		listView = (ListView) findViewById(R.id.listView1);
		showNotes();
		recordButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (recorder == null)
					record();
				else
					stop();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> view, View v, int position, long id) {
				Cursor c = (Cursor) view.getItemAtPosition(position);
				MediaPlayer player = new MediaPlayer();
				try {
					// The row holds only the file name, so the path is rebuilt against the same
					// files folder that record wrote to.
					player.setDataSource(new File(getFilesDir(), c.getString(c.getColumnIndex("filename"))).getPath());
					player.prepare();
					player.start();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	void record() {
		// The millisecond clock keeps names apart for recordings started in different
		// milliseconds.
		file = new File(getFilesDir(), "note" + System.currentTimeMillis() + ".3gp");
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(file.getPath());
		try {
			recorder.prepare();
		} catch (IOException e) {
			e.printStackTrace();
		}
		recorder.start();
		recordButton.setText("Stop");
	}

	void stop() {
		recorder.stop();
		recorder.release();
		// Cleared so that the next click on the button records again.
		recorder = null;
		myDataBase = openOrCreateDatabase(GlobalData.Global_dbName, MODE_PRIVATE, null);
		// The display number comes from the rows listed before this insert, so with two notes
		// shown the new one is "Voice note 3", and with an empty list it is "Voice note 1". The
		// date uses the device's default format.
		myDataBase.execSQL("INSERT INTO tblaudio(filename,displayname,datefeild) VALUES(?,?,?);",
				new Object[] { file.getName(), "Voice note " + (listView.getCount() + 1),
						DateFormat.getDateTimeInstance().format(new Date()) });
		myDataBase.close();
		recordButton.setText("Record");
		showNotes();
	}

	void showNotes() {
		myDataBase = openOrCreateDatabase(GlobalData.Global_dbName, MODE_PRIVATE, null);
		// Ordering by _id descending puts the newest note first. With an empty table no adapter is
		// set, so the list keeps whatever it showed before.
		Cursor c = myDataBase.rawQuery("select _id,filename,displayname,datefeild from tblaudio order by _id desc", null);
		// moveToFirst fills the cursor's window, which the adapter reads after the close below.
		if (c.moveToFirst())
			listView.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, c,
					new String[] { "displayname", "datefeild" },
					new int[] { android.R.id.text1, android.R.id.text2 }, 0));
		myDataBase.close();
	}
}
