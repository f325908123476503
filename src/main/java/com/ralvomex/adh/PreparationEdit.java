/*
 * Lets the user change the date and time of a procedure that is already set, and rebuilds its
 * reminders from that. onCreate fills the screen from the default SharedPreferences and picks a
 * calendar id from the device accounts. onClick handles navigation and opens the date and time
 * popups, whose results come back through onActivityResult; it also handles submit, delete and
 * info. A submit far enough ahead calls clearSchedule. If reminders are on, it then reads the
 * tblnotification rows twice from the local SQLite database: once to find the row that fires last,
 * and once to set one or two AlarmManager broadcasts per row plus matching calendar events. The
 * new time, the flags and the event ids are written back to the preferences that onCreate, the
 * info button and the delete dialog read.
 */
package com.ralvomex.adh;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Pattern;

/**
 * Lint's UseValueOf check is silenced for the new Integer(...) calls below that turn date numbers
 * into button text.
 */
@SuppressLint("UseValueOf")
public class PreparationEdit extends Activity implements View.OnClickListener {
	/**
	 * Opened with openOrCreateDatabase and closed again inside each block that uses it, so no
	 * connection stays open between clicks.
	 */
	SQLiteDatabase myDataBase;
	Typeface tf;
	TextView title;
	Button audioButton;
	Button proceduresButton;
	Button locationsButton;
	Button mainButton;
	Button physiciansButton;
	Button backButton;
	TextView procTextView;
	TextView todaydateTextView ,proctimeTextView,notifyTextView,miralxTextView,ampmtextView;

	 Button dayButton,monthButton,yearButton,prepdeleteButton;
	 Button procdayButton,procmonthButton,procyearButton;
	 Button hourButton,minButton,prepupdateButton,prepinfoButton;
	 ToggleButton toggleButton,miralaxToggleButton;
	 Calendar calendar;
	 String dater;
	 Intent intent;
	 
	 int inyear =0,inmonth = 0,inday = 0;
	 String day,month,year;
	 /**
	  * Values from the time popup. am is 1 for PM and 0 for AM, and submit adds 12 to the shown
	  * hour when it is non-zero; onCreate also sets am to 1 when the stored hour is above 12.
	  */
	 int hour,minutes,am;
	 AlertDialog.Builder builder,builder2;
	 AlertDialog alertDialog,alertDialog2;
	 /**
	  * Procedure time in epoch milliseconds, set on a submit that passes its checks. Hours-based
	  * alarms are offset from it, and it is passed to Summary as "time".
	  */
	 long notizerotime = 0l;
	 String sub = "";
	 /**
	  * _id of the notification row whose computed fire time is largest. The second scheduling pass
	  * marks that row's alarms with islast=1.
	  */
	 String maxProcid = "0";
	 public final static String prefFilename = "RememerMyAlarms";
	 SharedPreferences sharedPreferences;
	 LinearLayout layout,miralaxlayout;
	 /**
	  * Position of the calendar _id in EVENT_PROJECTION, read for each matching calendar row in
	  * onCreate.
	  */
	 private static final int PROJECTION_ID_INDEX = 0;
	 public static final String[] EVENT_PROJECTION = new String[] {
	 		Calendars._ID,                           // 0
	 		Calendars.ACCOUNT_NAME,                  // 1
	 		Calendars.CALENDAR_DISPLAY_NAME          // 2
	         };
	 /**
	  * Static, so the calendar id found by one instance carries over to later ones. It stays 0
	  * until a matching account is found, and it is written into every inserted event.
	  */
	 static long calID = 0;
	 /**
	  * Index matches Calendar.MONTH (January is 0), so a stored month index maps straight to a
	  * name, and a name maps back by searching this array.
	  */
	 String[] months = new String[] { "January", "February", "March", "April",
		     "May", "June", "July", "August", "September", "October",
		     "November", "December" };
	 /**
	  * Filled from default preferences in onCreate. Together they select the tblnotification rows,
	  * and procnames alone keys tblProcedures and sets the title.
	  */
	 String procnames = "",prparename = "";
	 String proctype;
	 String procname;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preparationedit);
		// initialise must run before setlisteners and before any code below touches a view, since
		// it fills every view field with findViewById.
		initialise();
		setlisteners();
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		prparename = pref.getString("prepare_name", "");
		 procnames = pref.getString("procedure_name", "");
		 Pattern emailPattern = Patterns.EMAIL_ADDRESS;
			Account[] accounts = AccountManager.get(getApplicationContext()).getAccounts();
			  // Use the calendar of the last matching Google account
			  for (Account account : accounts) {
			    // Only accounts whose name has the form of an email address and whose type is the
			    // Google account type are queried; the name and type are bound as ? arguments.
			    if (emailPattern.matcher(account.name).matches() && account.type.equalsIgnoreCase("com.google")) {
			      String possibleEmail = account.name;
			      ContentResolver  cr = getContentResolver();
			  	  Uri uri = Calendars.CONTENT_URI; 
			  	  String selection = "((" + Calendars.ACCOUNT_NAME + " = ?) AND (" + Calendars.ACCOUNT_TYPE + " = ?))";
			  	  String[] selectionArgs = new String[] {possibleEmail, "com.google"}; 
			  		Cursor cur = cr.query(uri, EVENT_PROJECTION, selection, selectionArgs, null); 
			  		// Only the last row's id is kept, so with several calendars on one account the
			  		// last one returned wins, and each later matching account overwrites the
			  		// earlier one.
			  		while (cur.moveToNext()) {
			  			 calID = cur.getLong(PROJECTION_ID_INDEX);
			  		}
			  		cur.close();
			  		
			    }
			  } 
			 
		 builder = new AlertDialog.Builder(this);
		 builder2 = new AlertDialog.Builder(this);
			builder2.setMessage("Do you want to delete the procedure?");
			// YES resets the four procedure flags to 0 before clearSchedule removes events and
			// alarms, then returns to MainActivity and closes this screen.
			builder2.setPositiveButton("YES", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
							Editor e= shared.edit();
							e.putInt("isprrocedureset", 0);
							e.putInt("ismiralax", 0);
							e.putInt("ismiralaxshow", 0);
							e.putInt("isFirstsummary", 0);
							e.commit();
								
							clearSchedule();
							Intent myIntent = new Intent(getApplicationContext() ,MainActivity.class);
							startActivity(myIntent);
						    finish();
						}
					});
			builder2.setNegativeButton("NO", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							alertDialog2.cancel();
						}
					});
				alertDialog2 = builder2.create();

			builder.setMessage("Please Turn ON the Notifications");
				 builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.cancel();
						}
					});
						 alertDialog = builder.create();
						 tf=Typeface.createFromAsset(this.getAssets(),"fonts/helveticabold.ttf");
						 title.setTypeface(tf);
				         title.setTextSize(17);
				         title.setTextColor(Color.WHITE);
				         title.setText(procnames);
				       
				         proceduresButton.setBackgroundResource(R.drawable.procedures);
				         // Today's date fills the day, month and year buttons; Calendar.MONTH is
				         // 0-based, which matches the months array.
				         calendar = Calendar.getInstance();
				 		
				 			dayButton.setText(new Integer(calendar.get(Calendar.DAY_OF_MONTH)).toString());
				 			monthButton.setText(months[calendar.get(Calendar.MONTH)]);
				 			yearButton.setText(new Integer(calendar.get(Calendar.YEAR)).toString());
				 		// The reminders toggle starts on each time the screen opens. Its listener
				 		// only swaps the yes_blue and no_red backgrounds; submit reads isChecked.
				 		toggleButton.setChecked(true);
				 		toggleButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
							
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
									if (isChecked){
										toggleButton.setBackgroundResource(R.drawable.yes_blue);
									}
									else{
										toggleButton.setBackgroundResource(R.drawable.no_red);
									}												
							}
						});
				 	 // The Miralax toggle uses the opposite pairing: checked shows no_red and
				 	 // unchecked shows yes_blue. Submit stores checked as ismiralax=1.
				 	 miralaxToggleButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
							
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
									if (isChecked){
										miralaxToggleButton.setBackgroundResource(R.drawable.no_red);
									}
									else{
										miralaxToggleButton.setBackgroundResource(R.drawable.yes_blue);
									}												
							}
						});
				 	 
				 	 	sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				 	 	
						// The stored procedure date fills the procedure buttons. Missing keys give
						// day 0, January and year 0.
						procdayButton.setText((new Integer(sharedPreferences.getInt("day", 0))).toString());
						procmonthButton.setText(months[sharedPreferences.getInt("month", 0)]);
						procyearButton.setText((new Integer(sharedPreferences.getInt("year", 0))).toString());
						// The stored hour is 24-hour. Above 12 it is shown as a 12-hour PM value,
						// and am is set so that submit adds 12 back. Example: hr 15 shows "3" and
						// "PM", and submit turns "3" with am=1 into 15. A value of 12 or below
						// shows as AM with am left at 0.
						if(sharedPreferences.getInt("hr", 0)>12)
						{
							int pmhour = sharedPreferences.getInt("hr", 0)-12;
							hourButton.setText(Integer.toString(pmhour));
							ampmtextView.setText("PM");
							am = 1;
						}
						else
						{
							hourButton.setText((new Integer(sharedPreferences.getInt("hr", 0))).toString());
							ampmtextView.setText("AM");
						}
						
						// The Miralax row is shown only when ismiralaxshow is 1. The toggle then
						// mirrors the stored ismiralax flag, and its background is also set
						// directly.
						if(sharedPreferences.getInt("ismiralaxshow", 0)==1)
						{
							miralaxlayout.setVisibility(View.VISIBLE);
							if(sharedPreferences.getInt("ismiralax", 0)==1)
							{
								miralaxToggleButton.setChecked(true);
								miralaxToggleButton.setBackgroundResource(R.drawable.no_red);
							}
							else
							{
								miralaxToggleButton.setChecked(false);
								miralaxToggleButton.setBackgroundResource(R.drawable.yes_blue);
							}
						}
						// Minutes are zero-padded to two digits, so 5 shows as "05", which
						// Integer.parseInt reads back as 5 on submit.
						int savedmin = sharedPreferences.getInt("min", 0);
						String mintext ="";
						if(savedmin<=9)
						{
							mintext = "0"+savedmin;
						}
						else
						{
							mintext = Integer.toString(savedmin);
						}
						minButton.setText(mintext);
						
	}

	/**
	 * Registers this activity as the click handler for each button; onClick then dispatches on the
	 * view id.
	 */
	private void setlisteners() {
		physiciansButton.setOnClickListener(this);
		mainButton.setOnClickListener(this);
		locationsButton.setOnClickListener(this);
		proceduresButton.setOnClickListener(this);
		audioButton.setOnClickListener(this);
		dayButton.setOnClickListener(this);
		monthButton.setOnClickListener(this);
		yearButton.setOnClickListener(this);
		procdayButton.setOnClickListener(this);
		procmonthButton.setOnClickListener(this);
		procyearButton.setOnClickListener(this);
		hourButton.setOnClickListener(this);
		minButton.setOnClickListener(this);
		prepupdateButton.setOnClickListener(this);
		prepinfoButton.setOnClickListener(this);
		prepdeleteButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	
		
	}

	/**
	 * Binds every view field to the preparationedit layout, so it must run after setContentView.
	 */
	private void initialise() {
		title = (TextView) findViewById(R.id.textView1);
		physiciansButton = (Button) findViewById(R.id.physiciansBtn);
		mainButton = (Button) findViewById(R.id.homeBtn);
		locationsButton = (Button) findViewById(R.id.locationBtn);
		proceduresButton = (Button) findViewById(R.id.proceduresBtn);
		audioButton = (Button) findViewById(R.id.audioBtn);
		layout = (LinearLayout)findViewById(R.id.hiddenlayout);
		miralaxlayout = (LinearLayout)findViewById(R.id.miralaxlayout);
		todaydateTextView = (TextView) findViewById(R.id.todaystv);
		procTextView = (TextView) findViewById(R.id.proceduredatetv);
		proctimeTextView = (TextView) findViewById(R.id.timetv);
		notifyTextView = (TextView) findViewById(R.id.notifytv);
		miralxTextView = (TextView) findViewById(R.id.miralaxtv);
		ampmtextView = (TextView) findViewById(R.id.ampmtextView);
		dayButton= (Button) findViewById(R.id.daybtn);
		monthButton= (Button) findViewById(R.id.monthbtn);
		yearButton= (Button) findViewById(R.id.yearbtn);
		procdayButton = (Button) findViewById(R.id.proceduredaybtn);
		procmonthButton =  (Button) findViewById(R.id.proceduremonthbtn);
		procyearButton =  (Button) findViewById(R.id.procedureyearbtn);
		hourButton =  (Button) findViewById(R.id.hourbtn);
		minButton = (Button) findViewById(R.id.minutesbtn);
		prepupdateButton = (Button)findViewById(R.id.prepsubmitbtn);
		prepdeleteButton = (Button)findViewById(R.id.prepdeletebtn);
		prepinfoButton = (Button)findViewById(R.id.prepinfobtn);
		toggleButton = (ToggleButton)findViewById(R.id.toggleButton);
		miralaxToggleButton = (ToggleButton)findViewById(R.id.togglemiralax);
		backButton = (Button) findViewById(R.id.backBtn);
	
		
	}

	@Override
	public void onClick(View v) {
		// Each navigation case starts the target screen without animation and finishes this one,
		// so this screen is not left on the back stack.
		switch (v.getId()) {
		case R.id.backBtn:
			Intent i = new Intent(getApplicationContext(), Procedures.class).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(i);
			this.finish();
			
			break;
		case R.id.physiciansBtn:
			Intent prepActPhysician = new Intent(getApplicationContext(), Physicians.class).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(prepActPhysician);
			this.finish();
			break;
		case R.id.homeBtn:
			Intent prepActHome = new Intent(getApplicationContext(), MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(prepActHome);
			this.finish();
			break;
		case R.id.locationBtn:
			Intent prepActLocationsMap = new Intent(getApplicationContext(), LocationsMap.class).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(prepActLocationsMap);
			this.finish();
			break;
		case R.id.proceduresBtn:
			Intent prepActProcedures = new Intent(getApplicationContext(), Procedures.class).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(prepActProcedures);
			this.finish();
			break;
		case R.id.audioBtn:
			Intent audio = new Intent(getApplicationContext(), Audio.class).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(audio);
			this.finish();
			
			break;
	       // The day, month and year buttons all open the same date popup with request code 3, and
	       // onActivityResult fills all three from its result.
	       case R.id.proceduredaybtn : {
	    	   Intent popup=new Intent(getApplicationContext(),PopupWheelDate.class).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	    		startActivityForResult(popup, 3);
			break;
	       }
	       case R.id.proceduremonthbtn : {
	    	   Intent popup=new Intent(getApplicationContext(),PopupWheelDate.class).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	    		startActivityForResult(popup, 3);
			break;
	       }
	       case R.id.procedureyearbtn: {
	    	   Intent popup=new Intent(getApplicationContext(),PopupWheelDate.class).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	    		startActivityForResult(popup, 3);
			break;
	       }
	       // The hour and minute buttons share the time popup under request code 4.
	       case R.id.hourbtn: {
			Intent popup=new Intent(getApplicationContext(),PopupWheelTime.class).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivityForResult(popup, 4);
			break;
	       }
	       case R.id.minutesbtn: {
	    	   Intent popup=new Intent(getApplicationContext(),PopupWheelTime.class).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	    		startActivityForResult(popup, 4);
			break;
	       }
	       case R.id.prepsubmitbtn:
			boolean flagcomplete = true;
				
			
			// Only one missing field is flagged at a time: when the year is blank or "YYYY", the
			// hour is not checked. Any failure skips the whole submit below.
			if(procyearButton.getText().toString().trim().length()==0||procyearButton.getText().toString().equalsIgnoreCase("YYYY")){
				flagcomplete = false;
				procyearButton.setError("Please fill the required fields");
			}	
			else if(hourButton.getText().toString().equalsIgnoreCase("HH")){
				flagcomplete = false;
				hourButton.setError("Please fill the required fields");
			} 
			if(flagcomplete==true){
				// Turns the month name back into its 0-based index. Text that matches no name
				// leaves January (0).
				int procmonth = 0;
				for(int z = 0;z< months.length;z++){
					if(months[z].equalsIgnoreCase(procmonthButton.getText().toString())){
						procmonth = z;
					}
				}
				
				int procday = (Integer.parseInt(procdayButton.getText().toString()));
				int procyear = (Integer.parseInt(procyearButton.getText().toString()));
				int prochour ;
				// With am 0 the shown hour is used as is; otherwise 12 is added, turning the
				// 12-hour display into HOUR_OF_DAY.
				if(am==0){
					prochour = (Integer.parseInt(hourButton.getText().toString()));
				}
				else{
					prochour = (Integer.parseInt(hourButton.getText().toString())+12);
				}
				
				int procmin = (Integer.parseInt(minButton.getText().toString()));
				Calendar c  =Calendar.getInstance();
				Calendar procCal = Calendar.getInstance();
				// set leaves seconds and milliseconds as they are now, so the procedure time
				// carries the current seconds.
				procCal.set(procyear, procmonth, procday, prochour, procmin);
				// Whole hours until the procedure, truncated toward zero. Example: 50 h 40 min
				// ahead gives 50, and 30 minutes in the past gives 0.
				long diffhours = (procCal.getTimeInMillis()-c.getTimeInMillis())/(60*60*1000);
				System.out.println("hrs difference"+diffhours);
				int schHrs = 0;
			  	myDataBase = openOrCreateDatabase("demo_adhDbinnew",MODE_PRIVATE, null);
			  	// ScheduleHrs is the minimum lead time for this procedure name. With no row,
			  	// schHrs stays 0, and only a time at least an hour in the past is refused.
			  	Cursor cur = myDataBase.rawQuery("select ScheduleHrs from tblProcedures where ProcedureName=?", new String[] {procnames});
				if (cur.moveToFirst()) {
					int hrs_index = cur.getColumnIndex("ScheduleHrs");
					String ScheduleHrs = cur.getString(hrs_index);
					System.out.println("sheculed hrs for--"+ScheduleHrs);
					schHrs = Integer.parseInt(ScheduleHrs);
				}
				cur.close();
				myDataBase.close();
				// Example: with schHrs 48, a diffhours of 47 shows this warning and changes
				// nothing, while 48 passes.
				if(diffhours<schHrs){
					AlertDialog.Builder builderr = new AlertDialog.Builder(this);
					
					builderr.setMessage("Please schedule the procedure after "+schHrs+" hours from current time.")
					       .setCancelable(false)
					       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
					           @Override
					           public void onClick(DialogInterface dialog, int id) {
				        
					           }
					       });
					AlertDialog alert = builderr.create();
					alert.show();
				}
				else{
				// Existing calendar events and alarms are cleared only once the checks pass, so a
				// refused submit leaves them as they were.
				clearSchedule();
				 // Collects the ids of inserted calendar events, saved below as the comma-joined
				 // "calids" preference.
				 ArrayList<String> idarrayList = new ArrayList<String>();
			
				System.out.println("submitted Successfully");
				// notizerotime is the procedure time, handed to Summary with reminders on or off.
				notizerotime = procCal.getTimeInMillis();
				// With reminders off, no alarms or events are set. The new time is still saved,
				// and the old schedule has already been cleared.
				if(toggleButton.isChecked()){
					
					 myDataBase = openOrCreateDatabase("demo_adhDbinnew",MODE_PRIVATE, null);
						// First pass: find the notification that fires last
						Cursor cursw = myDataBase.rawQuery("SELECT _id,Description ,SpecificTime,isTimeflag,BeforeHrs ,AfterHrs from tblnotification  where PreparationName=? and ProcedureName=?",new String[] {prparename, procnames});
						if( cursw.moveToFirst() )
						{
							do{
								System.out.println("Description---------------");
								int id_index = cursw.getColumnIndex("_id");
								String id = cursw.getString(id_index);
								int before_index = cursw.getColumnIndex("BeforeHrs");
								String BeforeHrs = cursw.getString(before_index);
								int after_index = cursw.getColumnIndex("AfterHrs");
								String AfterHrs = cursw.getString(after_index);
								int flag_index = cursw.getColumnIndex("isTimeflag");
								String flag = cursw.getString(flag_index);
								int spcifictime_index = cursw.getColumnIndex("SpecificTime");
								String procspecifictime = cursw.getString(spcifictime_index);
								long tempmili = 0;
								
								// For a time row, the day offset is whole days of BeforeHrs
								// (backward) when that is above 0, and otherwise of AfterHrs
								// (forward). Example: BeforeHrs 48 with SpecificTime "18:00" gives
								// 18:00 two days before the procedure day. Calendar is lenient, so
								// a day below 1 rolls into the previous month.
								if(Integer.parseInt(flag)==1)//time
								{
									String[] temptime = procspecifictime.split("\\:");
									Calendar tempcal = Calendar.getInstance();
									int befdays = 0;
									if(Float.parseFloat(BeforeHrs)>0)
									{
										befdays = (int) (Float.parseFloat(BeforeHrs)/24);
										befdays= -befdays;
									}
									else
									{
										befdays = (int) (Float.parseFloat(AfterHrs)/24);
									}
									tempcal.set(procyear, procmonth, (procday+befdays),Integer.parseInt(temptime[0]), Integer.parseInt(temptime[1]));
									tempmili = tempcal.getTimeInMillis();
								}
								else//hrs
								{
									
									
									// A row with both offsets ranks by its after alarm, its later one.
									if (Float.parseFloat(BeforeHrs)>0 && !(Float.parseFloat(AfterHrs)>0))
									{
										// The cast applies to the parsed float before the
										// multiply, so the fraction is dropped here: "1.5" counts
										// as 1 hour.
										long minusval = (long) Float.parseFloat(BeforeHrs) * 60l * 60l * 1000l;
										tempmili = notizerotime - minusval;
										
									}
									else
									{
										long addval1 = (long) Float.parseFloat(AfterHrs) * 60l * 60l * 1000l;
										tempmili = notizerotime + addval1;
										
									}
									
								
								}
								
								System.out.println("miilisecond for-------"+id+"--------"+tempmili);
								myDataBase.execSQL("INSERT INTO tbltempnoti(procid,timeinmilli) VALUES('"+id+"','"+tempmili+"');");
							}
							while(cursw.moveToNext());
						
						}
						cursw.close();	
						
						// With a bare column beside max(), SQLite returns the procid of the row
						// holding the largest timeinmilli. If no rows were inserted, maxProcid
						// becomes null and no id matches it below.
						Cursor curse = myDataBase.rawQuery("SELECT procid,max(timeinmilli) FROM tbltempnoti",null);
						if( curse.moveToFirst() )
						{
							 int maxproce_index = curse.getColumnIndex("procid");
							 maxProcid = curse.getString(maxproce_index);
						}
						curse.close();	
						// The table is emptied right after the lookup, so rows from this submit do
						// not reach the next submit's max().
						myDataBase.execSQL("DELETE FROM tbltempnoti;");
						// Second pass: schedule alarms and add calendar events
						Cursor curs = myDataBase.rawQuery("SELECT _id,Description ,SpecificTime,isTimeflag,BeforeHrs ,AfterHrs from tblnotification  where PreparationName=? and ProcedureName=?",new String[] {prparename, procnames});
						if( curs.moveToFirst() )
						{
							// z numbers the request codes 1, 2, 3 and so on in row order.
							// clearSchedule cancels the same range through alarmCodes, so the two
							// counts must stay in step.
							int z = 0;
							do{
								z++;
								int islast = 0,isafterboth = 0;
								
								int ide_index = curs.getColumnIndex("_id");
								String id = curs.getString(ide_index);
								// Both alarms of the last-firing row carry islast=1.
								if(id.equalsIgnoreCase(maxProcid))
									islast = 1;
								int des_index = curs.getColumnIndex("Description");
								String notiDescription = curs.getString(des_index);
								int before_index = curs.getColumnIndex("BeforeHrs");
								String BeforeHrs = curs.getString(before_index);
								int after_index = curs.getColumnIndex("AfterHrs");
								String AfterHrs = curs.getString(after_index);
								int flag_index = curs.getColumnIndex("isTimeflag");
								String flag = curs.getString(flag_index);
								int spcifictime_index = curs.getColumnIndex("SpecificTime");
								String procspecifictime = curs.getString(spcifictime_index);
								float afthrs = Float.parseFloat(AfterHrs);
								float bhrs = Float.parseFloat(BeforeHrs);
								int istimeorhours = Integer.parseInt(flag);
								
								if(bhrs > 0){
									System.out.println("Before Hours "
											+ bhrs);
									
								}
								if(afthrs > 0){
									System.out.println("After Hours "
											+ afthrs);
								}
								
								// An hours row gets up to two alarms: one BeforeHrs before the
								// procedure and one AfterHrs after it.
								if(istimeorhours == 0){//hours
									
									if(bhrs > 0){
										isafterboth = 1;
										long minusval;
										// The part after the dot is read as minutes, not as a
										// fraction. Example: "1.30" gives 1 h plus 30 min =
										// 5,400,000 ms, and "1.5" gives 1 h plus 5 min. Without a
										// dot the whole float is scaled, so "2" gives 7,200,000
										// ms.
										if(BeforeHrs.contains(".")){
											String[] temphrs = BeforeHrs.split("\\.");
											minusval = (long) Float.parseFloat(temphrs[0]) * 60l * 60l * 1000l+(long) Float.parseFloat(temphrs[1]) * 60l  * 1000l; 
										}
										else
											 minusval = (long) (bhrs* 60 * 60 * 1000);
										Intent intent2 = new Intent(
												getApplicationContext(),
												OneTimeReceiver.class);
										intent2.putExtra("name", notiDescription);
										intent2.putExtra("value", z);
										intent2.putExtra("islast", islast);
										// The request code z keeps each alarm's PendingIntent
										// distinct. FLAG_UPDATE_CURRENT replaces the extras of an
										// existing one with the same code, and RTC_WAKEUP wakes
										// the device at that wall-clock time.
										PendingIntent pendingIntent2 = PendingIntent
												.getBroadcast(
														PreparationEdit.this,
														z,
														intent2,
														PendingIntent.FLAG_UPDATE_CURRENT);
										AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
										alarmManager.set(AlarmManager.RTC_WAKEUP,
												notizerotime - minusval, pendingIntent2);
										
										//Adding to calenders
										ContentValues values = new ContentValues();
										// A one-minute event at the alarm time. Its title is the
										// client name, which clearSchedule uses to find events to
										// delete.
										values.put(Events.DTSTART, notizerotime - minusval);
										values.put(Events.DTEND, notizerotime - minusval+60000);
										values.put(Events.TITLE, GlobalData.Global_clientname);
										values.put(Events.DESCRIPTION, notiDescription);
										values.put(Events.CALENDAR_ID, calID);
										// The event time zone is fixed to the America/Los_Angeles
										// id rather than taken from the device; DTSTART itself is
										// an absolute instant in milliseconds.
										values.put(Events.EVENT_TIMEZONE, "America/Los_Angeles");

										 ContentResolver cr = getApplicationContext().getContentResolver();
										Uri newEvent; 
										    // Build.VERSION.SDK is the API level as a string. From
										    // Froyo on, the com.android.calendar authority is
										    // used.
										    if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.FROYO ) {
										    	newEvent = cr.insert(Uri.parse("content://com.android.calendar/events"), values);
										    } else {
										    	newEvent = cr.insert(Uri.parse("content://calendar/events"), values);
										    }
											System.out.println("before alaram succesully"+z);
											
										// insert may return null. Only returned ids are kept, and
										// the last path segment of the returned Uri is the event
										// id.
										if(newEvent != null)	{
											idarrayList.add(newEvent.getLastPathSegment());
										}
									}
									if(afthrs > 0){
										// When the row also had a before alarm, z moves on so the
										// after alarm gets its own request code and does not
										// replace the first one. Example: a row with before 24, a
										// row with before 2 and after 3, and a time row use codes
										// 1, then 2 and 3, then 4.
										if(isafterboth == 1)
											z++;
										long addval;
										if(AfterHrs.contains(".")){
											String[] temphrs = AfterHrs.split("\\.");
											 addval = (long) Float.parseFloat(temphrs[0]) * 60l * 60l * 1000l+(long) Float.parseFloat(temphrs[1]) * 60l *  1000l;
										}
										else{
											addval = (long) (afthrs* 60 * 60 * 1000);
										}
										Intent intent2 = new Intent(
												getApplicationContext(),
												OneTimeReceiver.class);
										intent2.putExtra("name", notiDescription);
										intent2.putExtra("value", z);
										intent2.putExtra("islast", islast);
										PendingIntent pendingIntent2 = PendingIntent
												.getBroadcast(
														PreparationEdit.this,
														z,
														intent2,
														PendingIntent.FLAG_UPDATE_CURRENT);
										AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
										alarmManager.set(AlarmManager.RTC_WAKEUP,
												notizerotime + addval, pendingIntent2);
										
										// Adding to calender
										ContentValues values = new ContentValues();
										values.put(Events.DTSTART, notizerotime + addval);
										values.put(Events.DTEND, notizerotime + addval+60000);
										values.put(Events.TITLE, GlobalData.Global_clientname);
										values.put(Events.DESCRIPTION, notiDescription);
										values.put(Events.CALENDAR_ID,calID );
										values.put(Events.EVENT_TIMEZONE, "America/Los_Angeles");

										 ContentResolver cr = getApplicationContext().getContentResolver();
										Uri newEvent; 
										    if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.FROYO ) {
										    	newEvent = cr.insert(Uri.parse("content://com.android.calendar/events"), values);
										    } else {
										    	newEvent = cr.insert(Uri.parse("content://calendar/events"), values);
										    }
										    System.out.println("after alaram succesully"+z);
										    if(newEvent != null)	{
										    	idarrayList.add(newEvent.getLastPathSegment());
											}
									}
									
								}
								else{//time
									// A time row sets one alarm at SpecificTime ("HH:MM"), moved
									// by whole days. BeforeHrs wins when it is above 0, so a row
									// with both offsets uses only the backward one.
									String[] temptime = procspecifictime.split("\\:");
									int bdays =0;
									if(bhrs > 0){
										bdays = (int) (bhrs/24);
										bdays = -bdays;
									}
									else{
										bdays = (int) (afthrs/24);
									}
									System.out.println(bdays
											+ "before day conversions");
									// Starts from now and takes the procedure date. add then
									// shifts by bdays across month and year ends, and seconds are
									// zeroed while milliseconds keep their current value.
									Calendar calender = Calendar.getInstance();
									  calender.set(Calendar.DAY_OF_MONTH, procday);
									  calender.set(Calendar.MONTH, procmonth);
									  calender.set(Calendar.YEAR, procyear);

									  calender.add(Calendar.DAY_OF_MONTH, bdays);
									  calender.set(Calendar.HOUR_OF_DAY, Integer.parseInt(temptime[0]));
									  calender.set(Calendar.MINUTE, Integer.parseInt(temptime[1]));
									  calender.set(Calendar.SECOND, 0);

									System.out.println("notification curren time-" + calender.getTime());
									Intent intent2 = new Intent(
											getApplicationContext(),
											OneTimeReceiver.class);
									intent2.putExtra("name", notiDescription);
									intent2.putExtra("value", z);
									intent2.putExtra("islast", islast);
									PendingIntent pendingIntent2 = PendingIntent
											.getBroadcast(
													PreparationEdit.this,
													z,
													intent2,
													PendingIntent.FLAG_UPDATE_CURRENT);
									AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
									alarmManager.set(AlarmManager.RTC_WAKEUP,
											 calender.getTimeInMillis(), pendingIntent2);
									
									// Adding to calender
									ContentValues values = new ContentValues();
									values.put(Events.DTSTART, calender.getTimeInMillis());
									values.put(Events.DTEND, calender.getTimeInMillis()+60000);
									values.put(Events.TITLE, GlobalData.Global_clientname);
									values.put(Events.DESCRIPTION, notiDescription);
									values.put(Events.CALENDAR_ID,calID );
									values.put(Events.EVENT_TIMEZONE, "America/Los_Angeles");

									 ContentResolver cr = getApplicationContext().getContentResolver();
									Uri newEvent; 
									    if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.FROYO ) {
									    	newEvent = cr.insert(Uri.parse("content://com.android.calendar/events"), values);
									    } else {
									    	newEvent = cr.insert(Uri.parse("content://calendar/events"), values);
									    }
										System.out.println("Time alaram succesully"+z);
									if(newEvent != null)	{
					
										idarrayList.add(newEvent.getLastPathSegment());
									}
									
								}
								
								}
								
								while(curs.moveToNext());
							
						}
						curs.close();
						myDataBase.close();
					}
			
				// The month index is looked up again with an exact, case-sensitive match on the
				// trimmed text, then saved with the other fields.
				int monthset= 0;
				for(int k = 0 ;k<months.length;k++){
					if(procmonthButton.getText().toString().trim().equals(months[k])){
						monthset = k;
					}
				}
				
				// These keys are what onCreate, the info button and the delete dialog read. hr is
				// stored as the 24-hour prochour.
				Editor e = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
				e.putInt("year", Integer.parseInt(procyearButton.getText().toString()));
				e.putInt("month", monthset);
				e.putInt("day", Integer.parseInt(procdayButton.getText().toString()));
				e.putInt("hr", prochour);
				e.putInt("min", Integer.parseInt(minButton.getText().toString()));
				e.putInt("isprrocedureset", 1);
				if(miralaxToggleButton.isChecked()){
					e.putInt("ismiralax", 1);
				}
				else
				{
					e.putInt("ismiralax", 0);
				}
				e.putInt("isFirstsummary", 0);
				// Empty when reminders are off or no insert returned an id, since TextUtils.join
				// on an empty list gives "".
				e.putString("calids", TextUtils.join(",", idarrayList));
				e.commit();
				
				AlertDialog alertDialog = new AlertDialog.Builder(PreparationEdit.this).create();
				// The confirmation names the preparation when one is set, and otherwise the
				// procedure.
				if(prparename.trim().equalsIgnoreCase(""))
				{
					alertDialog.setMessage("Your "+procnames+" procedure has been updated. The "+GlobalData.Global_clientname+" app will notify you in advance of your procedure.");
				}
				else
				{
					alertDialog.setMessage("Your "+prparename+" procedure has been updated. The "+GlobalData.Global_clientname+" app will notify you in advance of your procedure.");
				}
				alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// OK opens Summary with both names from preferences and notizerotime as
						// the procedure time, then closes this screen.
						SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						Intent i = new Intent(getApplicationContext(), Summary.class).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						i.putExtra("procdureName", sharedPreferences.getString("procedure_name", ""));
						i.putExtra("PrepareName", sharedPreferences.getString("prepare_name", ""));
						i.putExtra("time", notizerotime);
						startActivity(i);
						PreparationEdit.this.finish();
				         	
						
					}
				});
				alertDialog.show();
				}
			
			
		}
			
			break;
	       case R.id.prepdeletebtn:
			
	    	   	// Asks for confirmation first; the YES handler built in onCreate does the
	    	   	// clearing.
	    	   	alertDialog2.show();
			break;
	       case R.id.prepinfobtn:
	    	   SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	    	   Calendar cal = Calendar.getInstance();
	    	   // Summary gets the stored procedure time rebuilt from preferences, not what is on
	    	   // screen, so edits that were not submitted do not reach it.
	    	   cal.set(shared.getInt("year", 0), shared.getInt("month", 0), shared.getInt("day", 0),shared.getInt("hr", 0),shared.getInt("min", 0));
					Intent summaryAct = new Intent(getApplicationContext() , Summary.class).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					summaryAct.putExtra("procdureName", shared.getString("procedure_name", ""));
					summaryAct.putExtra("PrepareName", shared.getString("prepare_name", ""));
					summaryAct.putExtra("time", cal.getTimeInMillis());
					
					startActivity(summaryAct);
					finish();
			break;
		
		default:
			break;
		}
}

	/**
	 * Removes the calendar events this app created, then cancels the alarms and notifications that
	 * scheduling the stored procedure set. Delete calls it, and so does an update that passes its
	 * checks.
	 */
	private void clearSchedule() {
		// Walks every event the calendar provider returns and deletes those titled with the client
		// name. Matching is by title only, not by the saved calids.
		Cursor c;ContentResolver cr;
		cr = getContentResolver();
		c =cr.query(Events.CONTENT_URI,  null, null, null, null);
		if (c.moveToFirst()) {
			do {
				String title = c.getString(c.getColumnIndex(Events.TITLE));
				String ids = c.getString(c.getColumnIndex(Events._ID));
				if(title != null && title.equals(GlobalData.Global_clientname)){
					Uri deleteUri = ContentUris.withAppendedId(Events.CONTENT_URI,Integer.parseInt(ids));
					getContentResolver().delete(deleteUri, null, null);
				}
			} while (c.moveToNext());
		}
		c.close();

		// Queries the same tblnotification rows as scheduling, so the code count lines up as long
		// as prparename and procnames are unchanged since the alarms were set.
		myDataBase = openOrCreateDatabase("demo_adhDbinnew",MODE_PRIVATE, null);
		Cursor curs = myDataBase.rawQuery("SELECT Description ,BeforeHrs ,AfterHrs from tblnotification  where PreparationName=? and ProcedureName=?",new String[] {prparename, procnames});
		if( curs.moveToFirst() )
		{
			// alarmCodes needs the cursor on its first row; the moveToFirst check above keeps it
			// from running on an empty result.
			int codes = alarmCodes(curs);
			for(int n = 0 ;n<codes;n++){
				NotificationManager mNotificationManager =(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				// Notification ids and alarm request codes are both cleared as
				// 1 to that count. This matches the z numbering used when
				// the alarms are scheduled. The intent must target
				// OneTimeReceiver with no extras for AlarmManager.cancel to
				// match.
				mNotificationManager.cancel(n+1);
				Intent intent2 = new Intent(getApplicationContext(),OneTimeReceiver.class);
				PendingIntent pendingIntent2 = PendingIntent.getBroadcast(PreparationEdit.this, n+1, intent2,PendingIntent.FLAG_UPDATE_CURRENT);
				AlarmManager alarmManager2 = (AlarmManager) getSystemService(ALARM_SERVICE);
				alarmManager2.cancel(pendingIntent2);
			}
		}
		curs.close();
		myDataBase.close();
	}

	/**
	 * How many request codes scheduling used for these rows (Description, BeforeHrs, AfterHrs): one
	 * each, and a second for a row with both before and after hours. That second is counted for a
	 * time row too, which sets one alarm; cancelling a code that was never set does no harm.
	 */
	private static int alarmCodes(Cursor rows) {
		// Starts from the row count and adds one for each row whose BeforeHrs (column 1) and
		// AfterHrs (column 2) are both above 0. Example: rows (24, 0), (2, 3) and (0, 0) give 3 +
		// 1 = 4. The cursor must start on a row and ends past the last one.
		int codes = rows.getCount();
		do{
			if(Float.parseFloat(rows.getString(1))>0 && Float.parseFloat(rows.getString(2))>0)
				codes++;
		}while(rows.moveToNext());
		return codes;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request 3 is the date popup and 4 the time popup. Only RESULT_FIRST_USER applies the result,
		// so other results keep the current values.
		switch(requestCode){
		case 3:
			if(resultCode==RESULT_FIRST_USER){
				// The date popup returns day, month and year as strings, which go straight into
				// the buttons and the day, month and year fields. Submit then parses the day and
				// year and looks up the month by name.
				Bundle dataint=data.getExtras();
				procdayButton.setText((dataint.getString("day")));
				procmonthButton.setText((dataint.getString("month")));
				procyearButton.setText((dataint.getString("year")));
				day=dataint.getString("day");
				month=dataint.getString("month");
				year=dataint.getString("year");
			}
			break;
			case 4:
				if(resultCode==RESULT_FIRST_USER){
					Bundle dataint=data.getExtras();
					// The hour arrives as it will be shown on the button, and am decides whether
					// submit adds 12. Minutes get the same zero padding as in onCreate.
					hour=dataint.getInt("hour");
					minutes=dataint.getInt("min");
					am=dataint.getInt("am");
					if(am == 0){
						ampmtextView.setText("AM");
					}else{
						ampmtextView.setText("PM");
					}
					String mintext;
					if(minutes<=9)
					{
						mintext = "0"+minutes;
					}
					else
					{
						mintext = Integer.toString(minutes);
					}
					hourButton.setText((Integer.toString(dataint.getInt("hour"))));
					minButton.setText(mintext);
					
				
					
				}
				break;
			default:
				break;
		
		
		}
	}
	
	
}
